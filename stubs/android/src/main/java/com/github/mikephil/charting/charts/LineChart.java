// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.LineChart): draws each data set as a line through its entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Joins each pair of neighbouring entries in every set with a straight line in the set's first
 * colour, using a fixed 4-pixel stroke and no entry circles.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> values = set.getValues();
            paint.setColor(set.getColor(0));
            for (int i = 1; i < values.size(); i++) {
                Entry a = values.get(i - 1);
                Entry b = values.get(i);
                canvas.drawLine(xPixel(a.getX(), data.getXMin(), data.getXMax()), yPixel(a.getY(), minY(), maxY()),
                        xPixel(b.getX(), data.getXMin(), data.getXMax()), yPixel(b.getY(), minY(), maxY()), paint);
            }
        }
    }
}

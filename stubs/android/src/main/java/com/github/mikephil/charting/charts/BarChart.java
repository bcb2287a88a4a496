// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.BarChart): draws one bar per entry, in the data set's colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Draws each entry as a filled bar from its value down to the bottom of the view, coloured per
 * entry.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The shadow and value-above-bar flags are stored but never used here, unlike MPAndroidChart,
     * which draws bar shadows and value labels.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float xMin = data.getXMin() - data.getBarWidth();
        float xMax = data.getXMax() + data.getBarWidth();
        for (IBarDataSet set : data.getDataSets()) {
            List<BarEntry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                BarEntry entry = values.get(i);
                paint.setColor(set.getColor(i));
                float half = data.getBarWidth() / 2f;
                canvas.drawRect(xPixel(entry.getX() - half, xMin, xMax), yPixel(entry.getY(), minY(), maxY()),
                        xPixel(entry.getX() + half, xMin, xMax), getHeight(), paint);
            }
        }
    }
}

// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.charts.RadarChart): draws each data set as a polygon, one corner per entry, around the centre.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Fills one polygon per data set, with corners spaced evenly clockwise from the top and radii
 * scaled to the axis maximum or the largest value.
 */
public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private boolean drawWeb = true;
    private boolean rotationEnabled = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /**
     * The web flag is stored but no web is drawn here, unlike MPAndroidChart, which draws the web
     * by default.
     */
    public void setDrawWeb(boolean enabled) {
        drawWeb = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float max = yAxis.customMaximum() ? yAxis.mAxisMaximum : data.getYMax();
        if (max <= 0f) max = 1f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        for (IRadarDataSet set : data.getDataSets()) {
            List<RadarEntry> values = set.getValues();
            if (values.isEmpty()) continue;
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                double angle = 2 * Math.PI * i / values.size() - Math.PI / 2;
                float r = Math.min(values.get(i).getY(), max) / max * radius;
                float px = cx + (float) (Math.cos(angle) * r);
                float py = cy + (float) (Math.sin(angle) * r);
                if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
            }
            path.close();
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
        }
    }
}

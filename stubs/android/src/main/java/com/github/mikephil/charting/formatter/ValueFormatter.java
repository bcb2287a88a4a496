// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.formatter.ValueFormatter): turns values into the texts drawn on the chart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.RadarEntry;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getRadarLabel(RadarEntry entry) {
        return getFormattedValue(entry.getY());
    }
}

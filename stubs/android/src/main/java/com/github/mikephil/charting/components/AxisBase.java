// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.AxisBase): an axis's range, labels, grid and line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Keeps an axis's range, label and grid settings, and marks the minimum or maximum as custom once
 * it is set.
 */
public abstract class AxisBase extends ComponentBase {
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    protected boolean customMaximum;
    protected boolean customMinimum;
    protected ValueFormatter valueFormatter;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int gridColor = Color.GRAY;
    protected int axisLineColor = Color.GRAY;
    protected int gridLineWidthDp = 1;
    protected float granularity = 1f;

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        mAxisMaximum = max;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /**
     * This setter and the next two are empty in this stub, unlike MPAndroidChart, which stores
     * what they set.
     */
    public void setGranularityEnabled(boolean enabled) {
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    /** Percent of the range left free above the largest value. */
    public void setSpaceTop(float percent) {
    }

    public boolean customMinimum() {
        return customMinimum;
    }

    public boolean customMaximum() {
        return customMaximum;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}

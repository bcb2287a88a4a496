// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.AxisBase): an axis's range, labels, grid and line; t/u are the axis maximum/minimum fields and the one-letter members carry the names of the shipped obfuscated app.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /** axis maximum */
    public float t = 0f;
    /** axis minimum */
    public float u = 0f;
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

    /** getAxisMaximum */
    public float t() {
        return t;
    }

    /** getValueFormatter */
    public ValueFormatter q() {
        return valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** setValueFormatter */
    public void a(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    /** setDrawGridLines */
    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setAxisMinimum */
    public void a(float min) {
        customMinimum = true;
        u = min;
    }

    /** setAxisLineColor */
    public void a(int color) {
        axisLineColor = color;
    }

    /** setDrawAxisLine */
    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** setAxisMaximum */
    public void b(float max) {
        customMaximum = true;
        t = max;
    }

    /** setGridColor */
    public void b(int color) {
        gridColor = color;
    }

    /** setDrawLabels */
    public void c(boolean enabled) {
        drawLabels = enabled;
    }

    /** setGranularity */
    public void d(float granularity) {
        this.granularity = granularity;
    }

    /** setGranularityEnabled */
    public void d(boolean enabled) {
    }

    /** setDrawLimitLinesBehindData */
    public void f(boolean enabled) {
    }

    /** setSpaceTop (percent of the range left free above the largest value) */
    public void h(float percent) {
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

// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.DataSet with BaseDataSet/LineRadarDataSet): a series of entries and its drawing style; one-letter members carry the names of the shipped obfuscated app.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> values;
    protected final String label;
    protected List<Integer> colors = new ArrayList<>();
    protected List<Integer> valueTextColors = new ArrayList<>();
    protected ValueFormatter valueFormatter;
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    protected boolean drawValues = true;
    protected boolean drawIcons = true;
    protected boolean highlightEnabled = true;
    protected boolean drawFilled;
    protected int fillColor = Color.rgb(140, 234, 255);
    protected int fillAlpha = 85;
    protected Drawable fillDrawable;
    protected float lineWidth = 2.5f;
    protected int highLightColor = Color.rgb(255, 187, 115);
    protected boolean drawHighlightIndicators = true;
    protected float highlightLineWidth = 0.5f;
    protected float valueTextSize = 17f;
    protected float formSize = 8f;
    protected float formLineWidth = 3f;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        valueTextColors.add(Color.BLACK);
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    /** setValues */
    public void b(List<T> values) {
        this.values = values == null ? new ArrayList<T>() : values;
        i();
    }

    /** notifyDataSetChanged: nothing is cached from the entries here. */
    public void i() {
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) this.colors.add(color);
    }

    /** setColor */
    public void c(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    /** setValueTextColors */
    public void a(List<Integer> colors) {
        valueTextColors = new ArrayList<>(colors);
    }

    /** setValueTextColor */
    public void d(int color) {
        valueTextColors = new ArrayList<>();
        valueTextColors.add(color);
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

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    /** setDrawValues */
    public void c(boolean enabled) {
        drawValues = enabled;
    }

    /** setDrawIcons */
    public void d(boolean enabled) {
        drawIcons = enabled;
    }

    /** setHighlightEnabled */
    public void e(boolean enabled) {
        highlightEnabled = enabled;
    }

    /** setDrawFilled */
    public void f(boolean filled) {
        drawFilled = filled;
    }

    /** setDrawHighlightIndicators */
    public void i(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    /** setFillColor */
    public void i(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    /** setFillAlpha */
    public void j(int alpha) {
        fillAlpha = alpha;
    }

    /** setFillDrawable */
    public void a(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** setLineWidth */
    public void g(float width) {
        lineWidth = width;
    }

    /** setHighlightLineWidth */
    public void c(float width) {
        highlightLineWidth = width;
    }

    /** setFormSize */
    public void b(float size) {
        formSize = size;
    }

    /** setValueTextSize */
    public void a(float size) {
        valueTextSize = size;
    }

    /** setFormLineWidth */
    public void f(float width) {
        formLineWidth = width;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}

// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.ChartData): the data sets of one chart and their value texts.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> dataSets;
    protected boolean drawValues = true;
    protected boolean highlightEnabled = true;
    protected float valueTextSize = 10f;
    protected float yMin;
    protected float yMax;
    protected float xMin;
    protected float xMax;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
        notifyDataChanged();
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** Recomputes the value ranges. */
    public void notifyDataChanged() {
        // With no entries this stub leaves the four bounds unchanged, at 0 on the first call,
        // whereas the library resets them to plus and minus Float.MAX_VALUE; it also keeps no
        // separate left and right axis ranges.
        boolean first = true;
        for (T set : dataSets) {
            for (Entry entry : set.getValues()) {
                if (first) {
                    yMin = yMax = entry.getY();
                    xMin = xMax = entry.getX();
                    first = false;
                } else {
                    yMin = Math.min(yMin, entry.getY());
                    yMax = Math.max(yMax, entry.getY());
                    xMin = Math.min(xMin, entry.getX());
                    xMax = Math.max(xMax, entry.getX());
                }
            }
        }
    }

    /**
     * This stub and the two setters below only store a flag on the chart data, whereas the library
     * passes the setting on to each data set.
     */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}

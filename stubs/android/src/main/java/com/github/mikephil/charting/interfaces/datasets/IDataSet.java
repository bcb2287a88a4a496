// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.interfaces.datasets.IDataSet): a series of entries drawn in one style.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    List<T> getValues();

    int getColor(int index);
}

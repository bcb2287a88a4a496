// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.interfaces.datasets.IBarDataSet): a data set of that chart type.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}

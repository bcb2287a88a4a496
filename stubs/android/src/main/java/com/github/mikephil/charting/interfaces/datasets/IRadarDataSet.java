// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.interfaces.datasets.IRadarDataSet): a data set of that chart type.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet extends IDataSet<RadarEntry> {
}

// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.RadarEntry): the value on one radar axis.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }
}

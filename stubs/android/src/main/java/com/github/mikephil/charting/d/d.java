// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.highlight.Highlight, named d.d in the shipped obfuscated app): the value a marker points at.
package com.github.mikephil.charting.d;

public class d {
    private final float x;
    private final float y;
    private final int dataSetIndex;

    public d(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}

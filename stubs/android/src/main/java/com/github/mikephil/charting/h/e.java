// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.utils.MPPointF, named h.e in the shipped obfuscated app): a point in pixels.
package com.github.mikephil.charting.h;

public class e {
    public float x;
    public float y;

    public e(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

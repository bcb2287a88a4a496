// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.ComponentBase): shared settings of chart parts (shown or not, text size and colour, offsets); one-letter members carry the names of the shipped obfuscated app.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor = Color.BLACK;
    protected float xOffset = 5f;
    protected float yOffset = 5f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** setEnabled */
    public void e(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextColor */
    public void e(int color) {
        textColor = color;
    }

    /** setYOffset */
    public void e(float offset) {
        yOffset = offset;
    }

    /** setXOffset */
    public void f(float offset) {
        xOffset = offset;
    }

    /** setTextSize */
    public void g(float size) {
        textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}

// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.components.ComponentBase): shared settings of chart parts (shown or not, text size and colour, offsets).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Settings shared by chart components.
 */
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

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    /**
     * Keeps the raw value; MPAndroidChart clamps it to 6–24 and converts it from dp to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}

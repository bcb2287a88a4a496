// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.utils.ColorTemplate, named h.a in the shipped obfuscated app): the library's colour constants.
package com.github.mikephil.charting.h;

import android.graphics.Color;

public class a {
    /** getHoloBlue */
    public static int a() {
        return Color.rgb(51, 181, 229);
    }
}

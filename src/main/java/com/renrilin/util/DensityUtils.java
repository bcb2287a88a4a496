package com.renrilin.util;

import android.content.Context;

/**
 * dp to pixel conversion on a context's display metrics. The methods are static; Java callers may
 * also reach them through {@link #INSTANCE} or {@link #Companion}.
 */
public final class DensityUtils {

    public static final DensityUtils INSTANCE = new DensityUtils();
    public static final DensityUtils Companion = INSTANCE;

    private static float density = 0f;

    private DensityUtils() {
    }

    /** Remembers the display density of the app, for conversions with no context's metrics at hand. */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context != null ? context.getResources().getDisplayMetrics().density : density;
        return (int) (dp * scale + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }
}

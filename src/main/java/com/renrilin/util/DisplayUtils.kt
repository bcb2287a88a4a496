package com.renrilin.util

import android.app.Application
import android.content.Context
import android.util.DisplayMetrics

/**
 * Screen metrics read once from the application's resources in [init]. Until then every value
 * is 0.
 */
object DisplayUtils {
    private var displayMetrics: DisplayMetrics? = null

    fun init(application: Application) {
        displayMetrics = application.resources.displayMetrics
    }

    fun getWidthPixels(): Int {
        return displayMetrics?.widthPixels ?: 0
    }

    fun getHeightPixels(): Int {
        return displayMetrics?.heightPixels ?: 0
    }

    fun getDensityDpi(): Int {
        return displayMetrics?.densityDpi ?: 0
    }

    fun getDensity(): Float {
        return displayMetrics?.density ?: 0f
    }

    /**
     * dp to whole pixels with the context's density (the init-time density without a context),
     * e.g. 12dp at density 3 gives 36.
     */
    fun dp2px(context: Context?, dpValue: Float): Int {
        val density = context?.resources?.displayMetrics?.density ?: getDensity()
        return (dpValue * density + 0.5f).toInt()
    }

    fun dp2px(context: Context?, dpValue: Int): Int {
        return dp2px(context, dpValue.toFloat())
    }

    /**
     * The drawable bucket for the screen density, e.g. 480 dpi gives "xxhdpi".
     */
    fun getBitmapDensityStr(): String {
        val dpi = getDensityDpi()
        return when {
            dpi <= DisplayMetrics.DENSITY_LOW -> "ldpi"
            dpi <= DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
            dpi <= DisplayMetrics.DENSITY_HIGH -> "hdpi"
            dpi <= DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
            dpi <= DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
            else -> "xxxhdpi"
        }
    }
}

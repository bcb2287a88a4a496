/*
 * Two independent tablet checks: isPad reads the screen-size class from the resource
 * configuration, while isPad2 computes the physical diagonal in inches from display metrics and
 * compares it with 7.
 */
package com.lanvavia.nnyc.utils

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.pow
import kotlin.math.sqrt

object AppInfoUtil {

    /**
     * A null context gives false; masking screenLayout keeps only the size bits, so both large and
     * xlarge layouts count.
     */
    fun isPad(context: Context?): Boolean {
        return context != null &&
                (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isPad2(context: Context?): Boolean {
        // The result stays false when context is null, because the let block is skipped.
        var result=false
        context?.let {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(metrics)
            // 屏幕对角线英寸数
            val screenSize = sqrt(
                (metrics.widthPixels.toDouble() / metrics.xdpi.toDouble()).pow(2.0) +
                        (metrics.heightPixels.toDouble() / metrics.ydpi.toDouble()).pow(2.0)
            )
            println("isPad2:  screenInches = $screenSize")
            // For example, 1200x1920 pixels at 240 dpi on both axes gives 5 by 8 inches, a
            // diagonal of sqrt(89), about 9.43, so the result is true.
            result = screenSize >= 7.0
        }
        return result
    }

}

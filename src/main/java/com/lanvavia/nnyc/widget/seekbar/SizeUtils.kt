package com.lanvavia.nnyc.widget.seekbar

import android.content.Context
import android.content.res.Resources

/**
 * Size conversions for the seek bars.
 */
object SizeUtils {
    /**
     * dp to whole pixels, rounded; without a context the system density is used.
     */
    @JvmStatic
    fun dp2px(context: Context?, dpValue: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }
}

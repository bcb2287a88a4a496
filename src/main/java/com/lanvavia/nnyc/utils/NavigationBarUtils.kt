package com.lanvavia.nnyc.utils

import android.content.Context

object NavigationBarUtils {

    /**
     * Height in pixels of the system navigation bar, read from the framework's
     * navigation_bar_height dimension; 0 when the system declares none.
     */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}

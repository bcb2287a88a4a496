package com.renrilin.util

import android.app.Activity

/**
 * Screen capture for the older screens' error reports: saves the activity's window as a jpg in the
 * external cache dir ([ScreenShotUtils.shotBitmap]) and returns its path, or null when saving fails.
 */
object ActivityUtils {

    @JvmStatic
    fun captureScreen(activity: Activity): String? = ScreenShotUtils.shotBitmap(activity)

    @JvmStatic
    fun takeScreenshot(activity: Activity): String? = ScreenShotUtils.shotBitmap(activity)

    @JvmStatic
    fun captureScreenshot(activity: Activity): String? = ScreenShotUtils.shotBitmap(activity)
}

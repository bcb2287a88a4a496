package com.lanvavia.nnyc.utils

import android.app.Activity
import com.lanvavia.nnyc.widget.StatusBarManager

/**
 * Lets an older full-bleed screen draw under a translucent status bar.
 */
class StatusBarHelper {

    private val statusBarManager = StatusBarManager()

    fun setStatusBar(activity: Activity) {
        statusBarManager.statusBarTranslucent(activity.window)
    }
}

/*
 * Callback pair that ForegroundManager calls when app visibility changes.
 */
package com.lanvavia.nnyc.app

import android.app.Activity

interface ForegroundListener {
    fun background(activity: Activity?)
    fun foreground(activity: Activity?)
}

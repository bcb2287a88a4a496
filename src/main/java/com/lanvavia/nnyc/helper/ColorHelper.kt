/*
 * Resolves a colour resource through ContextCompat, returning 0 instead when the context is null.
 */
package com.lanvavia.nnyc.helper

import android.content.Context
import android.support.v4.content.ContextCompat

object ColorHelper {
    @Deprecated("getColor(resId: Int)")
    fun getColor(context: Context?, resId: Int): Int {
        return if (context != null) ContextCompat.getColor(context, resId) else 0
    }
}

package com.lanvavia.nnyc.utils

import android.content.Context
import android.support.annotation.StringRes
import com.lanvavia.nnyc.common.appContext

/**
 * Resource lookups without a Context at hand. Uses the context given to [init], else the app's
 * global context.
 */
object ResourceUtils {

    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getString(@StringRes resId: Int): String = (context ?: appContext).getString(resId)
}

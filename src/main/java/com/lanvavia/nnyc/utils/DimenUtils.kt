/*
 * Resolves the app's dimension resources to pixels. getDimen and dimenToPx are the same as
 * getDimension, which keeps fractions.
 */
package com.lanvavia.nnyc.utils

import android.support.annotation.DimenRes
import com.lanvavia.nnyc.common.appContext

/**
 * Dimension resources of the app, in pixels.
 */
object DimenUtils {

    @JvmStatic
    fun getDimension(@DimenRes resId: Int): Float = appContext.resources.getDimension(resId)

    @JvmStatic
    fun getDimen(@DimenRes resId: Int): Float = getDimension(resId)

    @JvmStatic
    fun dimenToPx(@DimenRes resId: Int): Float = getDimension(resId)

    /**
     * Rounds to whole pixels; a nonzero size gives at least 1.
     */
    @JvmStatic
    fun getDimensionPixelSize(@DimenRes resId: Int): Int = appContext.resources.getDimensionPixelSize(resId)
}

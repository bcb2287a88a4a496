/*
 * Resolves colors, strings, dimensions, drawables and a bundled font through the app-wide
 * appContext; the color helpers at the end use a View's or a Context's own context instead.
 */
package com.lanvavia.nnyc.common.extension

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.helper.ScreenHelper

fun getColorValue(resId:Int):Int{
    return ContextCompat.getColor(appContext, resId)
}

fun getStringValue(resId:Int):String{
    return appContext.getString(resId)
}

fun getDimenIntValue(resId:Int):Int{
    // getDimensionPixelSize rounds to whole pixels, with any nonzero size giving at least 1.
    return appContext.resources.getDimensionPixelSize(resId)
}

fun getRealSPValue(resId:Int):Int{
    // Rounds to whole pixels first, then converts back to sp, so the result comes from the rounded
    // pixel value.
    return ScreenHelper.px2sp(appContext.resources.getDimensionPixelSize(resId).toFloat())
}

fun getRealDPValue(resId:Int):Int{
    return ScreenHelper.px2dp(appContext.resources.getDimensionPixelSize(resId).toFloat())
}

fun getDimenFloatValue(resId:Int):Float{
    // Unrounded pixel value, the same as getDimenValue below.
    return appContext.resources.getDimension(resId)
}

fun getDrawableValue(resId:Int):Drawable?{
    return ContextCompat.getDrawable(appContext,resId)
}

fun getDimenValue(resId: Int):Float{
    return appContext.resources.getDimension(resId)
}

fun getDINAlternateBoldTextFace():Typeface{
    // Loads the font from assets again on each call; a missing file makes createFromAsset throw.
    return Typeface.createFromAsset(appContext.resources.assets,"font/DIN_Alternate_Bold.ttf")
}

fun View.getColorValue(@ColorRes id: Int):Int = ContextCompat.getColor(context,id)
fun Context.getColorValue(@ColorRes id: Int):Int = ContextCompat.getColor(this,id)

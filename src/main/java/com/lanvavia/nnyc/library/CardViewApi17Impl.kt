/*
 * Supplies the rounded-rectangle drawing used by shadowed card drawables through a shared static
 * helper.
 */
package com.lanvavia.nnyc.library

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

internal class CardViewApi17Impl : CardViewBaseImpl() {

    /**
     * Replaces the shared static helper, so drawables that use it draw with Canvas.drawRoundRect
     * and the same radius on both axes.
     */
    override fun initStatic() {
        RoundRectDrawableWithShadow.sRoundRectHelper = object :
            RoundRectDrawableWithShadow.RoundRectHelper {
            override fun drawRoundRect(
                canvas: Canvas,
                bounds: RectF,
                cornerRadius: Float,
                paint: Paint?
            ) {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
            }
        }
    }
}

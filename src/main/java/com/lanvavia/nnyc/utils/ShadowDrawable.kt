package com.lanvavia.nnyc.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

/**
 * A background that draws a soft rounded shadow (start, middle and end colours, given as colour
 * resources, fading downwards) around the given drawable, which is drawn inset by the shadow
 * size. The shadow uses Paint.setShadowLayer, so the view needs a software layer.
 *
 * @param cornerRadius corner radius of the shadow shape in pixels
 * @param shadowSize shadow blur size in dp
 * @param shadowOffset downward shift of the shadow in dp
 * @param density screen density that turns the dp sizes into pixels
 */
class ShadowDrawable(context: Context?,
                     private val content: Drawable?,
                     private val cornerRadius: Float,
                     shadowSize: Float,
                     shadowOffset: Float,
                     density: Float,
                     startColorRes: Int,
                     midColorRes: Int,
                     endColorRes: Int) : Drawable() {

    private val shadowPx = shadowSize * density
    private val offsetPx = shadowOffset * density
    private val startColor = color(context, startColorRes)
    private val midColor = color(context, midColorRes)
    private val endColor = color(context, endColorRes)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowRect = RectF()

    private fun color(context: Context?, res: Int): Int = context?.let { ContextCompat.getColor(it, res) } ?: 0

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        shadowRect.set(bounds.left + shadowPx, bounds.top + shadowPx, bounds.right - shadowPx, bounds.bottom - shadowPx)
        shadowPaint.shader = LinearGradient(0f, shadowRect.top, 0f, shadowRect.bottom + offsetPx,
                intArrayOf(startColor, midColor, endColor), null, Shader.TileMode.CLAMP)
        shadowPaint.setShadowLayer(shadowPx, 0f, offsetPx, midColor)
        content?.setBounds(shadowRect.left.toInt(), shadowRect.top.toInt(), shadowRect.right.toInt(), shadowRect.bottom.toInt())
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint)
        content?.draw(canvas)
    }

    override fun setState(stateSet: IntArray): Boolean {
        val changed = content?.setState(stateSet) ?: false
        if (changed) invalidateSelf()
        return changed
    }

    override fun isStateful(): Boolean = content?.isStateful ?: false

    override fun setAlpha(alpha: Int) {
        shadowPaint.alpha = alpha
        content?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shadowPaint.colorFilter = colorFilter
        content?.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/*
 * Draws a faint background ring with a white, round-capped arc over it, both sized to the view's
 * bounds. setProgress clamps the value to 0..max and invalidates, and onDraw turns progress/max
 * into the arc's sweep angle.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to [max] (100).
 */
class RingProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var max = 100

    var progress = 0
        @JvmName("setProgressValue") private set

    /**
     * The stroke is 4 dp, converted to pixels with the screen density.
     */
    private val ringWidth = 4 * resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#33FFFFFF")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val bounds = RectF()

    /** Sets the progress, kept within 0..max, and redraws. */
    fun setProgress(progress: Int) {
        this.progress = Math.max(0, Math.min(max, progress))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval is inset by half the stroke width, so the stroke stays inside the view and is
        // not clipped at its edges.
        val half = ringWidth / 2
        bounds.set(half, half, width - half, height - half)
        canvas.drawArc(bounds, 0f, 360f, false, backgroundPaint)
        // The arc starts at -90°, which is 12 o'clock. For example, progress 25 of max 100 sweeps
        // 90°, ending at 3 o'clock.
        canvas.drawArc(bounds, -90f, 360f * progress / max, false, progressPaint)
    }
}

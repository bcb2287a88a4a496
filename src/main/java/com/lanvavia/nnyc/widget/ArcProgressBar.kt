/*
 * Draws a grey 270-degree track and, over it, an orange arc in the same bounds whose sweep is the
 * track's sweep scaled by progress; setProgress clamps the value and redraws. Both arcs start at
 * 135 degrees, measured clockwise from three o'clock, so the track runs over the top to 45 degrees
 * and leaves the bottom quarter open.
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
 * An open arc (270 degrees, gap at the bottom) whose coloured part shows a progress of 0 to 100.
 */
class ArcProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val strokeWidth = 8 * resources.displayMetrics.density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ArcProgressBar.strokeWidth
        color = Color.parseColor("#EEEEEE")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ArcProgressBar.strokeWidth
        color = Color.parseColor("#FD9725")
    }
    private val bounds = RectF()
    private var progress = 0f

    /** Values outside 0..100 are clamped. */
    fun setProgress(value: Float) {
        // For example, 120 becomes 100 and -5 becomes 0, which keeps the progress arc within the
        // track.
        progress = Math.max(0f, Math.min(100f, value))
        invalidate()
    }

    fun getProgress(): Float = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the round caps inside the padding; at density 2 the
        // stroke is 16 px, so the inset is 8 px.
        val half = strokeWidth / 2
        bounds.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint)
        // Progress 50 sweeps 135 degrees, from 135 to 270, and so ends at the top.
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint)
    }

    companion object {
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
    }
}

/*
 * Draws a single underline along the bottom of a text view, under whatever text it shows, with a
 * grey default colour and a thickness given in dp. Changing the colour or height only updates
 * fields, and the next onDraw picks them up.
 */
package com.lanvavia.nnyc.widget.textview

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatTextView

class UnderLineTextView : AppCompatTextView {

    constructor(context: Context?) : super(context)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lineColor = Color.parseColor("#c0c0c0")

    private var lineHeight = dp2px(1)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = lineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineHeight
        val paddingB = 1f
        val startX = 0f
        // The line sits 1px above the bottom edge, and the stroke is centred on that y.
        val startY = height.toFloat() - paddingB
        canvas.drawLine(startX, startY, width.toFloat(), startY, paint)
    }

    /**
     * @param color 下划线颜色
     */
    fun setUnderlineColor(color: Int) {
        lineColor = color
    }

    /**
     * @param height 单位dp
     */
    fun setUnderlineHeight(height: Int) {
        lineHeight = dp2px(height)
    }

    private fun dp2px(dp: Int): Float {
        // The 0.5f is added to the Float result and not used for rounding, so 1dp at density 2
        // gives 2.5px.
        return dp * Resources.getSystem().displayMetrics.density + 0.5f
    }
}

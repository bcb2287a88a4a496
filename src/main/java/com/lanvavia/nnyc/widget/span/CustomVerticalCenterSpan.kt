package com.lanvavia.nnyc.widget.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ReplacementSpan
import com.lanvavia.nnyc.helper.ScreenHelper

/**
 * Draws its text at its own size [fontSizeSp] (sp) and [color], vertically centred in the line,
 * so smaller text sits in the middle of larger neighbours instead of on their baseline.
 */
class CustomVerticalCenterSpan(private val fontSizeSp: Int, private val color: Int) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val sub = text?.subSequence(start, end)?.toString() ?: return 0
        return getCustomTextPaint(paint).measureText(sub).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val sub = text?.subSequence(start, end)?.toString() ?: return
        val p = getCustomTextPaint(paint)
        val fm = p.fontMetricsInt
        // Shift the baseline so the span's text centre meets the line's centre.
        val baseline = y - ((y + fm.descent + y + fm.ascent) / 2 - (bottom + top) / 2)
        canvas.drawText(sub, x, baseline.toFloat(), p)
    }

    private fun getCustomTextPaint(srcPaint: Paint): TextPaint {
        val textPaint = TextPaint(srcPaint)
        textPaint.textSize = ScreenHelper.sp2px(fontSizeSp.toFloat()).toFloat()
        textPaint.color = color
        return textPaint
    }
}

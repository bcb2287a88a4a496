package com.lanvavia.nnyc.widget.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.DrawableRes
import android.text.style.ImageSpan

/**
 * An ImageSpan whose drawable is centred on the line's text instead of sitting on the baseline.
 * [verticalAlignment] is passed on to ImageSpan (2 = centre).
 */
class CenterImageSpan(context: Context, @DrawableRes resourceId: Int, verticalAlignment: Int) :
        ImageSpan(context, resourceId, verticalAlignment) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val paintFm = paint.fontMetricsInt
            val fontHeight = paintFm.descent - paintFm.ascent
            val drawableHeight = rect.bottom - rect.top
            // The line keeps the font's metrics and grows evenly up and down when the image is taller.
            val centerY = paintFm.ascent + fontHeight / 2
            fm.ascent = Math.min(paintFm.ascent, centerY - drawableHeight / 2)
            fm.descent = Math.max(paintFm.descent, centerY + drawableHeight / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        val fm = paint.fontMetricsInt
        // Centre of the text: baseline y plus the middle of ascent..descent.
        val transY = y + (fm.descent + fm.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}

/*
 * Builds GradientDrawable backgrounds with solid or gradient fills, strokes and corner radii. It
 * also has text and view helpers: a horizontal gradient on a TextView, a bitmap snapshot of a
 * view, and glyph-bound measurements for drawing text on a canvas.
 */
package com.lanvavia.nnyc.helper

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.TextView

object ViewHelper {

    fun buildDrawable(
        strokeWidth: Int,
        strokeColor: Int,
        fillColor: Int,
        radius: Int
    ): GradientDrawable {
        // A zero width forces a transparent stroke color, so no outline shows whatever strokeColor
        // is passed.
        val realStrokeColor = if (strokeWidth == 0) {
            Color.TRANSPARENT
        } else {
            strokeColor
        }
        return GradientDrawable().apply {
            setColor(fillColor)
            cornerRadius = radius.toFloat()
            setStroke(strokeWidth, realStrokeColor)
        }
    }

    fun buildRoundedDrawable(
        fillColor: Int,
        diameter: Int
    ): GradientDrawable {
        return GradientDrawable().apply {
            setColor(fillColor)
            // An OVAL shape with equal width and height from setSize gives a circle of the given
            // diameter.
            shape = GradientDrawable.OVAL
            setSize(diameter, diameter)
        }
    }

    fun buildDrawable(
        strokeWidth: Int,
        strokeColor: Int,
        colors: IntArray,
        radius: Int,
        angle: GradientDrawable.Orientation
    ): GradientDrawable {
        val realStrokeColor = if (strokeWidth == 0) {
            Color.TRANSPARENT
        } else {
            strokeColor
        }
        return GradientDrawable().apply {
            setColors(colors)
            cornerRadius = radius.toFloat()
            orientation = angle
            setStroke(strokeWidth, realStrokeColor)
        }
    }

    fun buildDrawable(
        strokeWidth: Int,
        strokeColor: Int,
        fillColor: Int,
        radiusLeftTop: Float,
        radiusRightTop: Float,
        radiusRightBottom: Float,
        radiusLeftBottom: Float
    ): GradientDrawable {
        val realStrokeColor = if (strokeWidth == 0) {
            Color.TRANSPARENT
        } else {
            strokeColor
        }
        // cornerRadii takes four x/y pairs clockwise from top-left; each corner repeats its value,
        // so every corner is circular.
        val radius =
            floatArrayOf(
                radiusLeftTop,
                radiusLeftTop,
                radiusRightTop,
                radiusRightTop,
                radiusRightBottom,
                radiusRightBottom,
                radiusLeftBottom,
                radiusLeftBottom,
            )
        return GradientDrawable().apply {
            setColor(fillColor)
            cornerRadii = radius
            setStroke(strokeWidth, realStrokeColor)
        }
    }

    fun setTextViewGradient(textView: TextView, startColor: Int, endColor: Int) {
        // The 200 ms delay lets layout run first, so measuredWidth holds the text view's width and
        // the gradient spans it; CLAMP keeps the end colors past the edges.
        textView.postDelayed({
            val shader =
                LinearGradient(0f, 0f, textView.measuredWidth.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
            textView.paint.shader = shader
            textView.invalidate()
        }, 200)
    }

    fun getViewBitmap(view: View): Bitmap {
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view.buildDrawingCache()

        // On API 15 and up, the view is re-measured at its current exact size and laid out at its
        // current x/y; below that, it is measured without limits and placed at the origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            view.measure(widthSpec, heightSpec)
            view.layout(
                view.x.toInt(), view.y.toInt(), view.x.toInt() + view.measuredWidth, view.y.toInt() + view.measuredHeight
            )
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED
            ))
            view.layout(
                0, 0, view.measuredWidth, view.measuredHeight
            )
        }
        // The bitmap is copied out of the drawing cache before the cache is disabled and
        // destroyed.
        val b = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        return b
    }

    fun getDrawTextYOffset(text: String?, paint: Paint): Float {
        if (text != null) {
            val rect = Rect()
            paint.getTextBounds(text, 0, text.length, rect)
            // Bounds are relative to the baseline, so top is negative: with top -20 and bottom 4
            // the result is -8. Drawing at centerY minus -8 (that is, centerY + 8) centers the
            // glyphs vertically. Null text gives 0.
            return (rect.top + rect.bottom) / 2f
        }
        return 0f
    }

    /**
     * Sets textSize on the passed paint before filling rect with the glyph bounds; null text
     * leaves both paint and rect untouched.
     */
    fun measureDrawTextRect(text: String?, rect: Rect, textSize: Float, paint: Paint) {
        if (text != null) {
            paint.textSize = textSize
            paint.getTextBounds(text, 0, text.length, rect)
        }
    }
}

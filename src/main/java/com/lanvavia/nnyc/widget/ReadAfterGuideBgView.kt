/*
 * A full-size dim overlay with a clear circular hole that spotlights one point. init sets up a
 * translucent black fill paint and a DST_OUT mask paint. onDraw fills the whole view and then
 * erases a circle with a 60 dp radius at the stored center. setCenter moves the hole and redraws.
 * Because the view is clickable, it consumes touches inside its bounds, including inside the hole,
 * so views underneath do not receive them.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import com.lanvavia.nnyc.helper.ScreenHelper

class ReadAfterGuideBgView : View {

    private lateinit var bgPaint: Paint
    private lateinit var maskPaint: Paint

    /**
     * The default center is a fixed dp position converted to pixels until setCenter replaces it.
     */
    private var centerX = ScreenHelper.dip2px(260F).toFloat()
    private var centerY = ScreenHelper.dip2px(490F).toFloat()

    init {
        // Runs for every constructor right after its super call, so all four share the paint
        // setup.
        init()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun init() {
        bgPaint = Paint().apply {
            style = Paint.Style.FILL
            // In this ARGB value, the alpha byte b3 (179 of 255) gives black at about 70% opacity.
            color = Color.parseColor("#b3000000")
            isAntiAlias = true
        }
        maskPaint = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            // DST_OUT removes the dim fill wherever the opaque circle is drawn, which cuts a
            // clear hole.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
        // Makes sure onDraw is called so the overlay is actually painted.
        setWillNotDraw(false)
        isClickable = true
        // The software layer makes DST_OUT combine only with this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Takes pixel coordinates within this view, unlike the defaults, which are converted from dp.
     */
    fun setCenter(x: Float, y: Float) {
        centerX = x
        centerY = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            drawRect(0F, 0F, this@ReadAfterGuideBgView.width.toFloat(), this@ReadAfterGuideBgView.height.toFloat(), bgPaint)
            drawCircle(centerX, centerY, ScreenHelper.dp2px(60F), maskPaint)
        }
    }
}

/*
 * Draws a fixed hint string over a standard AppCompat seek bar, centred both horizontally and
 * vertically. Both constructors route through init, which must run before onDraw uses the paint.
 */
package com.lanvavia.nnyc.module.captcha.swipe

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatSeekBar
import android.util.AttributeSet

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.seekbar.SizeUtils

/**
 *  描述:可左右滑动的seekBar
 */

class TextSeekBar : AppCompatSeekBar {
    private lateinit var textPaint:Paint

    constructor(context: Context?) : super(context) {
        init(context)
    }

    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr:  Int = android.R.attr.seekBarStyle
    ) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context?) {
        textPaint = Paint()
        /*绘制居中*/
        textPaint.textAlign = Paint.Align.CENTER
        /*设置文字大小*/
        val defaultTextSize = SizeUtils.dp2px(
           context,
           15F
        )
        textPaint.textSize = defaultTextSize.toFloat()
        /*抗锯齿*/textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#888888")
    }

    override fun onDraw(canvas: Canvas) {
        // The track and thumb are drawn first so that the text lands on top of them.
        super.onDraw(canvas)
        val fontMetrics = textPaint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // Centres the text box on the view's middle. With height 100, top -20 and bottom 6 this
        // gives 50 + 10 - 3 = 57, which is then truncated to a whole pixel.
        val baseLineY = (height / 2 - top / 2 - bottom / 2).toInt().toFloat()/*基线中间点的y轴计算公式*/
        canvas.drawText(
           "\u5411\u53f3\u6ed1\u52a8\u6ed1\u5757\u5b8c\u6210\u62fc\u56fe",
          width / 2f,
          baseLineY,
           textPaint
        )
    }
}

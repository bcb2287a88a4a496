/*
 * Draws a ProgressBar as usual and then adds a small filled white dot just inside the leading edge
 * of the progress, vertically centered. The dot's x position is recomputed from the current
 * progress on every draw.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.helper.ScreenHelper

class StartStudyLoadingProgressView : ProgressBar {

    companion object {
        /**
         * Both sizes convert the dp_4 dimension to pixels once, when the class is first loaded.
         */
        private val RADIUS_DECORATION = ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_4)).toFloat()
        private val OFFSET_RIGHT_DECORATION = ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_4)).toFloat()
    }

    private val paint = Paint().apply { color = this@StartStudyLoadingProgressView.getColorValue(R.color.colorWhite); style = Paint.Style.FILL }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            // progress * width / 100 is integer math, so it treats 100 as full. If dp_4 gives 8
            // px, a width of 400 at progress 50 yields 200, and the center lands at 200 - 8 - 8 =
            // 184.
            drawCircle(
                calculateMinLeftX(progress * width / 100) - RADIUS_DECORATION - OFFSET_RIGHT_DECORATION,
                (height / 2).toFloat(),
                RADIUS_DECORATION,
                paint
            )
        }
    }

    /**
     * Clamps small x up to the radius, so at low progress the center stays at
     * -OFFSET_RIGHT_DECORATION instead of moving further left.
     */
    private fun calculateMinLeftX(x: Int) = if (x < RADIUS_DECORATION) RADIUS_DECORATION else x.toFloat()
}

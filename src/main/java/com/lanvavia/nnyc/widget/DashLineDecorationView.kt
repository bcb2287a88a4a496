/*
 * Draws a grey vertical dashed line at a fixed x and can draw a pine cone bitmap near its top.
 * onMeasure turns the height from the measure spec into a flat list of segment coordinates and a
 * bitmap rectangle, and onDraw renders them with Canvas.drawLines and drawBitmap. Flags decide
 * whether anything is drawn, whether the cone is drawn, and whether the line starts or ends at an
 * offset. The offset setters recompute points at once from the current height, while
 * setPineConeTopOffset is only picked up at the next measure.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.helper.ScreenHelper

class DashLineDecorationView : View {

    /**
     * Each constructor decodes the cone bitmap and creates its rectangle, because both are vals
     * with no initializer and must be assigned in every constructor.
     */
    constructor(context: Context?) : super(context) {
        pineConeBitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.image_pine_cone)
        pineConeRectF = RectF()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        pineConeBitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.image_pine_cone)
        pineConeRectF = RectF()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        pineConeBitmap = BitmapFactory.decodeResource(this.context.resources, R.drawable.image_pine_cone)
        pineConeRectF = RectF()
    }

    // 控制变量
    // 不需要绘制
    private var noNeedDraw = false
    // 需要绘制松果
    private var needDrawPineCone = true
    // 需要上端间隔
    private var needTopOffset = false
    // 需要下端间隔
    private var needBottomOffset = false
    // 松果top的上端间隔
    private var pineConeTopOffset = getRealDPValue(R.dimen.dp_40)

    // 点的集合
    private val dashLinePointList = arrayListOf<Float>()

    // 画笔
    private val paint = Paint()


    // 松果
    private val pineConeBitmap: Bitmap
    // 松果的矩形
    private val pineConeRectF: RectF


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // With noNeedDraw set, neither the line nor the cone is drawn.
        if (noNeedDraw) {
            return
        }
        // 1.画条状线
        drawDashLine(canvas)
        // 2.画松果
        if (needDrawPineCone) drawPineCone(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 初始化测量
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // The points depend on the height, so they are rebuilt on every measure pass before the
        // cone rectangle.
        calculateDashLinePoints(height)
        calculatePineConeRect()
    }

    /**
     * 计算松果的显示位置矩形
     */
    private fun calculatePineConeRect() {
        pineConeRectF.left = 0f
        // The rectangle starts at x 0, with its top at the converted cone offset, and its width
        // and height come from dp_22 and dp_20 passed through dp2px.
        pineConeRectF.top = ScreenHelper.dp2px(pineConeTopOffset.toFloat())
        pineConeRectF.right = ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_22).toFloat())
        pineConeRectF.bottom = ScreenHelper.dp2px(pineConeTopOffset.toFloat() + getRealDPValue(R.dimen.dp_20))
    }

    /**
     * 计算虚线的点集合
     */
    private fun calculateDashLinePoints(height: Int) {
        // 1.计算出top
        val top = if (!needTopOffset) 0f else ScreenHelper.dp2px((pineConeTopOffset + getRealDPValue(R.dimen.dp_10)).toFloat())

        // 2.计算出bottom
        val bottom = if (!needBottomOffset) height.toFloat() else ScreenHelper.dp2px((pineConeTopOffset + getRealDPValue(R.dimen.dp_10)).toFloat())

        // 3.计算x
        val x = ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_11).toFloat())

        // 4.计算虚线段数
        val n = ((bottom - top) / ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_8).toFloat())).toInt()

        // 清空之前
        dashLinePointList.clear()
        // Each dash adds four floats, the x and y of its start and end, which is the layout
        // drawLines reads. Dashes begin every dp_8 and are dp_4 long. For example, if bottom minus
        // top is 100 px and dp_8 converts to 16 px, n is 6 (the remainder is dropped), so dashes
        // start at top plus 0, 16, 32, 48, 64 and 80. If bottom is at or above top, n is zero or
        // less and the list stays empty.
        for (i in 0 until n) {
            dashLinePointList.add(x)
            dashLinePointList.add(top + i * ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_8).toFloat()))
            dashLinePointList.add(x)
            dashLinePointList.add(top + i * ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_8).toFloat()) + ScreenHelper.dp2px(getRealDPValue(R.dimen.dp_4).toFloat()))
        }
    }

    /*
    =============================================================================
    = 外部方法
    =============================================================================
     */
    fun setNeedTopOffset(needTopOffset: Boolean) {
        // Recomputes from the current laid-out height. Before the first layout that height is 0,
        // but onMeasure rebuilds the points anyway.
        this.needTopOffset = needTopOffset
        dashLinePointList.clear()
        calculateDashLinePoints(height)
    }

    fun setNeedBottomOffset(needBottomOffset: Boolean) {
        this.needBottomOffset = needBottomOffset
        dashLinePointList.clear()
        calculateDashLinePoints(height)
    }

    fun setNeedDrawPineCone(needDraw: Boolean) {
        // The flag is read at the next onDraw.
        needDrawPineCone = needDraw
    }

    fun setNoNeedDraw(noNeedDraw: Boolean) {
        this.noNeedDraw = noNeedDraw
    }

    /**
     * The offset is truncated to an int and affects the points and rectangle only at the next
     * onMeasure.
     */
    fun setPineConeTopOffset(topOffset: Float) {
        pineConeTopOffset = topOffset.toInt()
    }

    /*
    ======================================================
    = 内部方法
    ======================================================
     */
    private fun drawDashLine(canvas: Canvas?) {
        canvas?.run {
            paint.color = Color.parseColor("#979797")
            paint.strokeWidth = ScreenHelper.dp2px(0.5f)
            // The float list is copied to an array, and drawLines reads each group of four values
            // as one segment.
            drawLines(dashLinePointList.toFloatArray(), paint)
        }
    }

    private fun drawPineCone(canvas: Canvas?) {
        canvas?.run {
            // A null source rectangle draws the whole bitmap, scaled into pineConeRectF.
            drawBitmap(pineConeBitmap, null, pineConeRectF, paint)
        }
    }
}

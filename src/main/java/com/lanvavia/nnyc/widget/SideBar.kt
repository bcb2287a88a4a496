/*
 * Draws a vertical column of index entries, one per row of testsize pixels after a half-row top
 * margin. A touch maps its y position to a row, records it in choose, highlights that row and
 * shows the entry in an optional popup TextView. It also notifies the listener whenever the row
 * changes. Lifting or cancelling the touch clears choose and hides the popup. setData replaces the
 * entries and re-measures, because onMeasure derives the view's height from the entry count.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.renrilin.util.DisplayUtils

/**
 * 右边快速导航栏
 */
class SideBar : View {
    /**
     * Entries are drawn top to bottom; setData clears and refills this same list instance.
     */
    public var content: MutableList<String> = mutableListOf()
    private var onTouchingLetterChangedListener: OnTouchingLetterChangedListener? = null
    /**
     * This is the index of the highlighted row, with -1 meaning none; touch handling writes it and
     * onDraw reads it.
     */
    private var choose = -1
    private val paint = Paint()
    /**
     * This paint fills the highlighted row; every constructor gives it the same color.
     */
    private val bgPaint = Paint()
    /**
     * This popup mirrors the entry under the finger and is only updated when set through
     * setTextView.
     */
    private var mTextDialog: TextView? = null
    /**
     * testsize is the row height in pixels, used for measuring, drawing and mapping touches;
     * textSize is the font size.
     */
    private var testsize = DisplayUtils.dp2px(context, 25F)
    private var textSize = DisplayUtils.dp2px(context, 11F)

    constructor(context: Context) : super(context) {
        bgPaint.setColor(Color.parseColor("#FF55A7FD"))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bgPaint.setColor(Color.parseColor("#FF55A7FD"))
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        bgPaint.setColor(Color.parseColor("#FF55A7FD"))
    }

    fun setTextView(mTextDialog: TextView) {
        this.mTextDialog = mTextDialog
    }

    /**
     * 重写这个方法
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width // 获取对应宽度
        val size = content.size
        for (i in 0 until size) {
            paint.color = Color.WHITE
            paint.setTypeface(Typeface.DEFAULT_BOLD)
            paint.isAntiAlias = true
            paint.textSize = textSize.toFloat()
            // The highlight spans i*h + h/2 to i*h + 1.5h, where h/2 is integer division; with h
            // 25 and i 2 that is 62 to 87.5.
            if (i == choose) {
                // 选中的状态
                paint.isFakeBoldText = true
                val height = testsize
                canvas.drawRect(
                    0F, (i * height + height / 2).toFloat(),
                    width.toFloat(), (i * height + height + height * 0.5).toFloat(),
                    bgPaint
                )
            }
            // x坐标等于中间-字符串宽度的一半.
            val xPos = width / 2 - paint.measureText(content[i]) / 2
            // The baseline is the row's bottom edge plus half the font size; with testsize 25,
            // textSize 11 and i 0 it is 25 + 5 = 30.
            val yPos = (testsize * i + testsize + textSize / 2).toFloat()
            canvas.drawText(content[i], xPos, yPos, paint)
            // Reset clears every setting, including fake bold, which is why the loop sets them
            // again at the top of each pass.
            paint.reset()// 重置画笔
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y// 点击y坐标
        val oldChoose = choose
        val listener = onTouchingLetterChangedListener
        // Maps y to one testsize row after the half-row top margin; with testsize 25, a touch at
        // 337.5 gives index 13.
        val c = Math.floor(((y - testsize / 2f) / testsize).toDouble()).toInt()// 点击y坐标减去半行边距后除以行高即为content中的下标.
        when (action) {
            // Only ACTION_UP and ACTION_CANCEL clear the selection and hide the popup; every other
            // action selects the entry under the finger.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                invalidate()
                mTextDialog?.apply {
                    visibility = View.INVISIBLE
                    VdsAgent.onSetViewVisibility(this, View.INVISIBLE)
                }
            }

            else -> if (oldChoose != c && c >= 0 && c < content.size) {
                listener?.onTouchingLetterChanged(content[c])
                if (mTextDialog != null) {
                    mTextDialog!!.text = content[c]
                    mTextDialog!!.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(mTextDialog!!, View.VISIBLE)
                }
                choose = c
                invalidate()
            }
        }
        // Returning true claims the whole gesture, so moves and the final ACTION_UP keep arriving
        // here.
        return true
    }

    public fun setOnTouchingLetterChangedListener(
        onTouchingLetterChangedListener: OnTouchingLetterChangedListener
    ) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener
    }

    /**
     * The height is forced to exactly (content.size + 1) rows of 25dp, ignoring the parent's spec;
     * the extra row holds the half-row margins above and below. The width spec passes through
     * unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
            DisplayUtils.dp2px(context, 25F) * (content.size + 1),
            MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Layout and redraw are posted to the view's message queue; requestLayout is needed because
     * the measured height depends on the new entry count.
     */
    fun setData(content: List<String>) {
        this.content.clear()
        this.content.addAll(content)
        post({
            requestLayout()
            invalidate()
        })
    }
    /**
     * 触摸事件的回调接口
     */
    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }
}

/*
 * Acts as a RecyclerView item that lets a finger drag through a left strip, leftOffset pixels
 * wide, to toggle the selected state of the rows it crosses. Touches to the right of the strip are
 * dispatched normally. In the strip, ACTION_DOWN locks the gesture, tells the parent not to
 * intercept, and flips the first child of the row under the finger. Each later move flips any new
 * row the finger enters and calls that row's IChangeListener. The parent must be a RecyclerView
 * with a LinearLayoutManager, and the lock and last toggled row live in the item that received the
 * down event.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.helper.ScreenHelper

public class SlideCheckConstraintLayout(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * This flag is true from a strip ACTION_DOWN until ACTION_UP or ACTION_CANCEL; actionMove does
     * nothing while it is false.
     */
    private var sLock: Boolean = false

    /**
     * This is the strip width in pixels, read from styleable index 0 or set in dp through
     * setLeftOffset.
     */
    private var leftOffset: Float = 0F

    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * This holds the row toggled last, so moving inside one row does not toggle it on every event.
     */
    private var lastView: View? = null
    private var changeListener: IChangeListener? = null

    public interface IChangeListener {
        fun select()
        fun unSelect()
    }

    init {
        val attr = context.obtainStyledAttributes(attrs, R.styleable.SlideCheckConstraintLayout)
        leftOffset = attr.getDimension(0, 0f)
        attr.recycle()
    }

    /**
     * This layout never intercepts; dispatchTouchEvent alone decides whether children see the
     * touch.
     */
    public override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //判断是否进入 特殊的区域
        if (ev.x >= leftOffset) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                actionDown(ev)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                actionMove(ev)
                return true
            }

            // Releasing the lock lets the RecyclerView scroll again on the next gesture.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                sLock = false
                parent.requestDisallowInterceptTouchEvent(false)
                return true
            }

            else -> return true
        }
    }

    private fun actionMove(event: MotionEvent) {
        if (!sLock) return
        //应该直接获取parent的向上 坐标   坐标高度
        val y = event.rawY - getHead()
        val rv = parent as RecyclerView
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        for (i in start..end) {
            // Adapter positions start..end map to child indexes counted from 0.
            val c = layoutManager.getChildAt(i - start)
            if (c is SlideCheckConstraintLayout) {
                if (c.top <= y && c.bottom >= y) {
                    val listener = c.changeListener
                    // A row toggles again only after the finger has entered another row, so
                    // dragging A to B and back to A flips A twice.
                    if (lastView != c) {
                        lastView = c
                        move(c, listener)
                    }
                    break
                }
            } else if (i == end) {
                break
            }
        }
    }

    /**
     * This flips the first child's selected state and reports the new state to the listener of the
     * row being toggled.
     */
    private fun move(c: SlideCheckConstraintLayout, listener: IChangeListener?) {
        if (!c.getChildAt(0).isSelected) {
            c.getChildAt(0).isSelected = true
            listener?.select()
        } else {
            c.getChildAt(0).isSelected = false
            listener?.unSelect()
        }
    }

    private fun actionDown(event: MotionEvent) {
        if (event.x < leftOffset) {
            sLock = true
            parent.requestDisallowInterceptTouchEvent(true)
        }
        downX = event.rawX
        // downY uses the same list-relative conversion as actionMove, so the hit test matches
        // child bounds.
        downY = event.rawY - getHead()
        if (!sLock) return

        val rv = parent as RecyclerView
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        for (i in start..end) {
            val c = layoutManager.getChildAt(i - start)
            if (c is SlideCheckConstraintLayout) {
                if (c.top <= downY && c.bottom >= downY) {
                    lastView = c
                    down(c)
                    break
                }
            } else if (i == end) {
                break
            }
        }
    }

    /**
     * The listener call is chosen from the state before the flip: a selected row reports unSelect,
     * then becomes unselected.
     */
    private fun down(c: SlideCheckConstraintLayout) {
        if (c.getChildAt(0).isSelected) {
            changeListener?.unSelect()
        } else {
            changeListener?.select()
        }
        c.getChildAt(0).isSelected = !c.getChildAt(0).isSelected
    }

    //获取父布局在屏幕上的y坐标
    private fun getHead(): Float {
        //获取y轴偏移量
        val rv = parent as ViewGroup
        // getLocationOnScreen fills x at index 0 and y at index 1; only y is needed.
        val intArray = IntArray(2)
        rv.getLocationOnScreen(intArray)
        return intArray[1].toFloat()
    }


    /**
     * Unlike the XML attribute, which is already a dimension, this value is given in dp and
     * converted to pixels.
     */
    public fun setLeftOffset(offset: Float) {
        leftOffset = ScreenHelper.dp2px(offset)
    }

    public fun setChangeListener(listener: IChangeListener) {
        changeListener = listener
    }
}

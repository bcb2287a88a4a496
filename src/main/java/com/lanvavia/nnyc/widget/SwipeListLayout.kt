/*
 * Holds a row whose second child slides left over its first child, which sits pinned to the right
 * edge and is uncovered as the row moves. A ViewDragHelper drags only the content child, clamped
 * between fully closed and exactly the hidden child's width open. On release it settles to Open or
 * Close, and the settling animation is kept going through computeScroll. onLayout puts the row
 * back to its stored status after every layout pass.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * List row that swipes left to uncover its first child (the hidden action view) under its second
 * child (the row content). The listener hears of swipes the user makes; [setStatus] moves the row
 * without telling it.
 */
class SwipeListLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Status { Open, Close }

    interface OnSwipeStatusListener {
        fun onSwipeStart()
        fun onSwipeEnd()
        fun onStatusChanged(status: Status) {}
        fun onSwipeStatusChanged(status: Status) {}
    }

    private var hiddenView: View? = null
    private var itemView: View? = null
    private var listener: OnSwipeStatusListener? = null
    /**
     * Stored even before layout, so onLayout can apply a status set earlier.
     */
    var status = Status.Close
        private set

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        // Only the content child can be dragged; touches on the action view go to it as usual.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === itemView

        // A non-zero drag range lets the helper take over horizontal drags that start on clickable
        // content.
        override fun getViewHorizontalDragRange(child: View): Int = hiddenWidth()

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            Math.max(-hiddenWidth(), Math.min(0, left))

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            listener?.onSwipeStart()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A fling decides by its direction, with left opening. Without velocity the position
            // decides: with a 200 px action view, releasing at left -120 is past -100, so the row
            // opens.
            val open = if (xvel != 0f) xvel < 0 else releasedChild.left < -hiddenWidth() / 2
            val newStatus = if (open) Status.Open else Status.Close
            settle(newStatus, true)
            // The status listeners run only on a real change; onSwipeEnd runs after every release.
            if (newStatus != status) {
                status = newStatus
                listener?.onStatusChanged(newStatus)
                listener?.onSwipeStatusChanged(newStatus)
            }
            listener?.onSwipeEnd()
        }
    })

    fun setOnSwipeStatusListener(listener: OnSwipeStatusListener?) {
        this.listener = listener
    }

    /** Opens or closes the row, animated when [smooth]. */
    fun setStatus(status: Status, smooth: Boolean) {
        this.status = status
        // The status is stored before settling; when the views are not there yet, settle does
        // nothing and onLayout applies it later.
        settle(status, smooth)
    }

    private fun hiddenWidth(): Int = hiddenView?.width ?: 0

    private fun settle(target: Status, smooth: Boolean) {
        val item = itemView ?: return
        val left = if (target == Status.Open) -hiddenWidth() else 0
        if (smooth) {
            // smoothSlideViewTo returns true when there is still distance to cover; the posted
            // frame then leads to computeScroll, which keeps the slide going.
            if (dragHelper.smoothSlideViewTo(item, left, item.top)) ViewCompat.postInvalidateOnAnimation(this)
        } else {
            // Moves the row by the difference, so it lands at left 0 or -hiddenWidth from wherever
            // it is.
            item.offsetLeftAndRight(left - item.left)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The children are taken by position: child 0 is drawn first and lies under child 1.
        hiddenView = getChildAt(0)
        itemView = getChildAt(1)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val hidden = hiddenView ?: return
        // the hidden view sits at the right edge, under the row content
        hidden.layout(width - hidden.measuredWidth, 0, width, hidden.measuredHeight)
        // FrameLayout's layout has just put the content back at left 0, so an open row is shifted
        // out again.
        if (status == Status.Open) itemView?.offsetLeftAndRight(-hiddenWidth())
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps every event of the gesture coming, so the helper sees the move and
        // the release.
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }
}

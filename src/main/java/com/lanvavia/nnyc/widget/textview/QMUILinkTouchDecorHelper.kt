/*
 * Tracks which ITouchableSpan a finger is on during one gesture. It marks that span pressed and
 * selects its text, then clicks it on release. ACTION_DOWN alone picks the span and stores it in
 * mPressedSpan. ACTION_MOVE drops it once the finger leaves, ACTION_UP clicks it, and any other
 * action cancels. Each return value tells the caller whether a span took the event.
 */
package com.lanvavia.nnyc.widget.textview

import android.text.Selection
import android.text.Spannable
import android.view.MotionEvent
import android.widget.TextView
import com.lanvavia.nnyc.widget.ClickableSpanTextView

class QMUILinkTouchDecorHelper {

    private var mPressedSpan: ITouchableSpan? = null

    /**
     * On down, the selection covers exactly the pressed span's range. A ClickableSpanTextView is
     * also told whether a span was hit.
     */
    fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(textView, spannable, event)
            if (mPressedSpan != null) {
                mPressedSpan?.setPressed(true)
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan), spannable.getSpanEnd(mPressedSpan))
            }
            if (textView is ClickableSpanTextView) {
                textView.setTouchSpanHint(mPressedSpan != null)
            }
            return mPressedSpan != null
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val touchSpan = getPressedSpan(textView, spannable, event)
            // The span is compared by identity. Once dropped, it is not pressed again in the same
            // gesture, even if the finger returns, because only ACTION_DOWN assigns mPressedSpan.
            if (mPressedSpan != null && touchSpan !== mPressedSpan) {
                mPressedSpan?.setPressed(false)
                mPressedSpan = null
                Selection.removeSelection(spannable)
            }
            return mPressedSpan != null
        } else if (event.action == MotionEvent.ACTION_UP) {
            var hasPerformedClick = false
            if (mPressedSpan != null) {
                mPressedSpan?.setPressed(false)
                mPressedSpan?.onClick(textView)
                hasPerformedClick = true
            }
            mPressedSpan = null
            Selection.removeSelection(spannable)
            return hasPerformedClick
        }
        // Actions such as ACTION_CANCEL clear the state and selection without clicking.
        mPressedSpan?.setPressed(false)
        mPressedSpan = null
        Selection.removeSelection(spannable)
        return false
    }

    /**
     * Converts the touch point to layout coordinates by subtracting padding and adding scroll. It
     * then finds the line and the character offset, and returns the first ITouchableSpan covering
     * that offset, or null.
     */
    fun getPressedSpan(textView: TextView, spannable: Spannable, event: MotionEvent): ITouchableSpan? {
        var x: Int = event.x.toInt()
        val y: Int = event.y.toInt()
        x -= textView.totalPaddingLeft
        x += textView.scrollX
        var y1 = y - textView.totalPaddingTop + textView.scrollY
        var y2 = textView.layout.getLineForVertical(y1)
        val off = textView.layout.getOffsetForHorizontal(y2, x.toFloat())
        var touchedSpans = spannable.getSpans(off, off, ITouchableSpan::class.java)
        var start = 0
        if (touchedSpans.size > start) {
            return touchedSpans[start]
        }
        return null
    }
}

/*
 * An edit text that shows a clear icon at its right end while it has focus and holds text, and
 * empties the field when a touch is released over the right end while that icon is drawn. A text
 * watcher and a focus listener, both registered in init from the only constructor, keep the icon
 * in step with the text and with focus. The watcher also forwards all three text callbacks to the
 * optional TextChangedListener.
 */
package com.lanvavia.nnyc.widget.edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.lanvavia.nnyc.R

/**
 * 删除编辑框
 */
class WithDeleteEditText : AppCompatEditText {

    companion object {
        private const val TAG = "WithDeleteEditText"
    }

    /**
     * Loaded once in init and reused each time the icon is shown.
     */
    private var imageDelete: Drawable? = null
    private var textChangeListener: TextChangedListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    fun setTextChangedListener(listener: TextChangedListener?) {
        textChangeListener = listener
    }

    /**
     * If a caller later sets its own focus listener, it replaces the one set here and the icon
     * stops following focus.
     */
    private fun init(context: Context) {
        imageDelete = ContextCompat.getDrawable(context, R.drawable.icon_delete_circle)
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs after every change, including the clear in onTouchEvent, so the icon is
                // shown only while the field has focus and there is text.
                setCompoundDrawablesWithIntrinsicBounds(null, null, if (length() < 1 || !hasFocus()) null else imageDelete, null)
                textChangeListener?.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textChangeListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textChangeListener?.onTextChanged(s, start, before, count)
            }
        })

        setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (length() < 1) {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    } else {
                        // When focus arrives with text, the cursor moves to the end; for five
                        // characters the selection becomes 5.
                        setSelection(getText()?.length ?: 0)
                        setCompoundDrawablesWithIntrinsicBounds(null, null, imageDelete, null)
                    }
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The check runs only while the clear icon is currently drawn.
        if (compoundDrawables[2] != null && event.action == MotionEvent.ACTION_UP) {
            val eventX = event.x.toInt()
            val eventY = event.y.toInt()
            Log.e(TAG, "eventX = $eventX; eventY = $eventY")
            val rect = Rect()
            // getLocalVisibleRect gives the visible area in the view's own coordinates, the same
            // space as event.x and event.y.
            getLocalVisibleRect(rect)
            // The hit area is the rightmost 100 pixels of the visible area at full height, not
            // scaled for density; a visible area from 0 to 600 gives a hit area from 500 to 600.
            rect.left = rect.right - 100
            // Clearing the text fires afterTextChanged, which removes the icon.
            if (rect.contains(eventX, eventY)) setText("")
        }
        // The touch is still passed to the normal handling, whether or not it cleared the field.
        return super.onTouchEvent(event)
    }


    /**
     * Only afterTextChanged has to be implemented; the other two have empty default bodies.
     */
    interface TextChangedListener {
        fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        fun afterTextChanged(s: Editable)
    }
}

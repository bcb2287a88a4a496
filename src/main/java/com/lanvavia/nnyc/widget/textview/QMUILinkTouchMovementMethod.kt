/*
 * Movement method that lets the shared helper handle span presses first. It falls back to Touch,
 * which scrolls the text, when no span claims the event.
 */
package com.lanvavia.nnyc.widget.textview

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.view.MotionEvent
import android.widget.TextView

class QMUILinkTouchMovementMethod : LinkMovementMethod() {

    companion object {

        /**
         * Created lazily on first access. sHelper is static too, so every TextView using this
         * method shares one pressed-span state.
         */
        private var sInstance: QMUILinkTouchMovementMethod? = null
        private val sHelper = QMUILinkTouchDecorHelper()
        val instance: QMUILinkTouchMovementMethod
            get() {
                if (sInstance == null) {
                    sInstance = QMUILinkTouchMovementMethod()
                }
                return sInstance as QMUILinkTouchMovementMethod
            }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val touched = sHelper.onTouchEvent(widget, buffer, event)
        // The LinkMovementMethod superclass handler is never called here, so its own link clicking
        // is replaced by the helper.
        return touched || Touch.onTouchEvent(widget, buffer, event)
    }

}

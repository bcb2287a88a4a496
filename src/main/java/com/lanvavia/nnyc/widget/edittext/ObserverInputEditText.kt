/*
 * Wraps the keyboard's input connection so that committed text, delete key presses,
 * surrounding-text deletions and Enter key presses are reported to an optional InputListener
 * before the editor applies them. The listener is read on every event, so it can be set or cleared
 * at any time. setNeedInterceptInput(true) makes committed text reach only the listener and not
 * the field. For delete events the listener gets the current text and its last character, both
 * read before the deletion runs.
 */
package com.lanvavia.nnyc.widget.edittext

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

class ObserverInputEditText : AppCompatEditText {

    private var inputListener: InputListener? = null
    private var needInterceptInput = false

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
    }

    fun setInputListener(listener: InputListener?) {
        inputListener = listener
    }

    fun setNeedInterceptInput(intercept: Boolean) {
        needInterceptInput = intercept
    }

    interface InputListener {
        fun deleteEvent(beforeDeleteText: CharSequence?, deletedText: CharSequence?)
        fun inputText(text: CharSequence?)
        fun enterEvent()
    }

    abstract class SimpleInputListener : InputListener {
        override fun deleteEvent(beforeDeleteText: CharSequence?, deletedText: CharSequence?) {}
        override fun inputText(text: CharSequence?) {}
        override fun enterEvent() {}
    }

    /**
     * Returns the last character of the text, "" for empty text, or null when there is no text; it
     * looks only at the end of the text, not at the cursor position or at the lengths given to
     * deleteSurroundingText.
     */
    private fun getDeletedContent(): CharSequence? {
        val text = getText()
        if(text == null) {
            return null
        } else return if (text.length == 0) {
            ""
        } else {
            text.subSequence(text.length - 1, text.length)
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // Every connection handed to the keyboard is wrapped, and false is passed as the wrapper's
        // mutable flag.
        return MyInputConnection(super.onCreateInputConnection(outAttrs), false)
    }

    private inner class MyInputConnection(target: InputConnection?, mutable: Boolean) : InputConnectionWrapper(target, mutable) {
        override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
            if (inputListener != null) {
                inputListener!!.inputText(text)
            }
            // When intercepting, returning true reports the commit as done even though nothing was
            // inserted, so only the listener sees the text.
            return if (needInterceptInput) {
                true
            } else super.commitText(text, newCursorPosition)
        }

        override fun finishComposingText(): Boolean {
            return super.finishComposingText()
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Only ACTION_DOWN is checked, so a press and release pair is reported once.
            if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (inputListener != null) {
                    inputListener!!.deleteEvent(text, getDeletedContent())
                }
            } else if (event.keyCode== KeyEvent.KEYCODE_ENTER&&event.action== KeyEvent.ACTION_DOWN) {
                if (inputListener != null) {
                    inputListener!!.enterEvent()
                }
            }
            // Key events always reach the editor; the intercept flag applies only to commitText.
            return super.sendKeyEvent(event)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            if (inputListener != null) {
                // text is the outer EditText's content, read before super removes anything.
                inputListener!!.deleteEvent(text, getDeletedContent())
            }
            return super.deleteSurroundingText(beforeLength, afterLength)
        }
    }
}

package com.renrilin.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Focuses the view and opens the soft keyboard for it. A null view does nothing.
     */
    fun showSoftInput(view: View?) {
        if (view == null) return
        view.isFocusable = true
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Opens the keyboard after delayMillis, posted on the view.
     */
    fun showSoftInput(view: View?, delayMillis: Int) {
        view?.postDelayed({ showSoftInput(view) }, delayMillis.toLong())
    }

    /**
     * Hides the soft keyboard that the view's window holds.
     */
    fun collapseSoftInput(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

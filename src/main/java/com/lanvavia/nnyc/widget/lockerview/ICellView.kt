package com.lanvavia.nnyc.widget.lockerview

import android.content.Context
import android.view.View

/**
 * Contract for building a cell's view from its text and updating that view's state, optionally
 * animated.
 */
interface ICellView {
    fun getView(context: Context, content: String): View
    fun cellState(view: View?, state: Int, needAnim: Boolean = false)
}

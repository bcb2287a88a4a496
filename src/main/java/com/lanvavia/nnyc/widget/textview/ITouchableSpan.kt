/*
 * Contract for text spans that show a pressed state and handle clicks.
 */
package com.lanvavia.nnyc.widget.textview

import android.view.View

interface ITouchableSpan {

    fun setPressed(isPressed: Boolean)

    fun onClick(widget: View)
}

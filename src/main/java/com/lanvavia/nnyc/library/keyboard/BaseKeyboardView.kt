package com.lanvavia.nnyc.library.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Container of the letter keyboard on the study screen. It starts hidden; the question pages show
 * it, and the study activity hides it again on back press.
 */
open class BaseKeyboardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        visibility = GONE
    }
}

package com.lanvavia.nnyc.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The first-visit guide over the word book: a full-screen layer that takes every touch until it
 * is tapped away.
 */
class WordGuideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        isClickable = true
    }
}

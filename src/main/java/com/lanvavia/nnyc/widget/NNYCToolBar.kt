package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet

/**
 * The app's title bar: a support Toolbar whose content starts at the edges, so the custom title
 * views laid out inside it are not pushed in by the default content inset.
 */
class NNYCToolBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.support.v7.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    init {
        setContentInsetsAbsolute(0, 0)
        contentInsetStartWithNavigation = 0
    }
}

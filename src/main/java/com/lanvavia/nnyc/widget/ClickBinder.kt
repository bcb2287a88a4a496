package com.lanvavia.nnyc.widget

import android.view.View

/**
 * Wires click listeners for the older screens: the view's click runs [View.OnClickListener.onClick]
 * and then the optional after-block. A null view or listener binds nothing.
 * Java reaches it as `ClickBinder.BindingHelper.bind(..)` or `ClickBinder.helper.bind(..)`.
 */
object ClickBinder {

    @JvmField
    val helper = BindingHelper

    @JvmStatic
    @JvmOverloads
    fun bind(view: View?, listener: View.OnClickListener?, after: (() -> Unit)? = null) {
        if (view == null || listener == null) return
        view.setOnClickListener { v ->
            listener.onClick(v)
            after?.invoke()
        }
    }

    @JvmStatic
    fun bindClick(view: View?, listener: View.OnClickListener?) = bind(view, listener, null)

    object BindingHelper {
        @JvmStatic
        fun bind(view: View?, listener: View.OnClickListener?, after: (() -> Unit)?) =
            ClickBinder.bind(view, listener, after)

        /** Marks the view as the selected one (a tab's custom view when its tab is selected). */
        @JvmStatic
        fun bind(view: View?) {
            view?.isSelected = true
        }
    }
}

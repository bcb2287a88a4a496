/*
 * Contract for turning one menu item of type T into its view.
 */
package com.lanvavia.nnyc.adapter.holder

import android.content.Context
import android.view.View

interface MenuViewHolder<T> {
    fun createMenuView(context: Context, menuItem: T): View
}

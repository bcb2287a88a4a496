/*
 * A main-screen popup that the queue orders by priority and deduplicates by key().
 */
package com.lanvavia.nnyc.manager

import com.lanvavia.nnyc.module.home.MainActivity

interface MainPopup {
    var priority: Int

    fun key(): String

    fun show(mainActivity: MainActivity)
}

/*
 * Queues main-screen popups and shows at most one at a time, and only while showing is enabled.
 */
package com.lanvavia.nnyc.manager

import com.lanvavia.nnyc.module.home.MainActivity
import java.util.concurrent.PriorityBlockingQueue

class MainPopupManager(var mainActivity: MainActivity) {

    /**
     * The comparator is ascending, so the lowest priority value sits at the head and shows first;
     * 5 is only the initial capacity.
     */
    private val popupQueue by lazy { PriorityBlockingQueue<MainPopup>(5, Comparator { o1, o2 ->
        compareValues(o1.priority, o2.priority)
    }) }

    var isNeedShow: Boolean = false

    var showPopup: MainPopup? = null

    fun addPopup(popup: MainPopup) {
        // A popup whose key is already queued is dropped, even if its priority differs.
        if (popupQueue.find { it.key() == popup.key() } != null) {
            return
        }

        popupQueue.add(popup)

        popupShow()
    }

    /**
     * 是否展示
     */
    fun popupShow(isNeedShow: Boolean): MainPopup? {
        this.isNeedShow = isNeedShow

        return popupShow()
    }

    fun popupShow(): MainPopup? {
        if (!isNeedShow) {
            return null
        }

        if (popupQueue.isEmpty()) {
            return null
        }

        // peek() leaves the popup queued; nextPopup() removes it afterwards.
        val popup = popupQueue.peek()

        // While a popup shows, any other popup waits in the queue.
        if (showPopup != null) {
            return null
        }

        popup.show(mainActivity)

        showPopup = popup

        return popup
    }

    /**
     * Call this when the current popup closes; until then showPopup stays set and no other popup
     * appears.
     */
    fun nextPopup(): MainPopup? {
        showPopup?.let {
            popupQueue.remove(it)
        }

        showPopup = null

        return popupShow()
    }
}

package com.lanvavia.nnyc.module.home.popup

import android.app.Dialog
import java.util.LinkedList

/**
 * Queue of the home screen's popups. Dialogs are added while the home screen loads and shown by
 * [show] one at a time: the next one opens when the shown one is dismissed.
 */
object HomePopupManager {

    private val popups = LinkedList<Dialog>()
    private var showing: Dialog? = null

    fun add(dialog: Dialog) {
        popups.add(dialog)
    }

    /**
     * Shows the first queued dialog unless one is already on screen; does nothing on an empty
     * queue.
     */
    fun show() {
        if (showing?.isShowing == true) {
            return
        }
        val dialog = popups.poll() ?: return
        showing = dialog
        dialog.setOnDismissListener {
            showing = null
            show()
        }
        dialog.show()
    }

    fun clear() {
        popups.clear()
        showing = null
    }
}

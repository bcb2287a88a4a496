package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.view.View

/**
 * Click handler that closes a dialog and then runs an optional action.
 */
internal class KnowClickListener(
        private val dialog: Dialog,
        private val callback: (() -> Unit)?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismisses first, so the callback runs with the dialog already closed.
        dialog.dismiss()
        callback?.invoke()
    }
}

/*
 * Shows a loading dialog and dismisses it later, holding the dialog only through a weak reference
 * so the helper does not keep it or its context in memory.
 */
package com.lanvavia.nnyc.helper

import android.content.Context
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import java.lang.ref.WeakReference

object LoadDialogHelper {

    /**
     * Each show replaces this with the newest dialog, so dismiss reaches only that one.
     */
    private lateinit var loadingDialog : WeakReference<LoadingProgressDialog>

    fun show(context: Context?) {
        context?.let {
            val loadingProgressDialog = LoadingProgressDialog(it)
            loadingDialog = WeakReference(loadingProgressDialog)
            loadingProgressDialog.show()
        }
    }

    fun dismiss() {
        loadingDialog.get()?.dismiss()
    }
}

/*
 * Dismisses the wrapped popup window whenever the view it listens on is clicked.
 */
package com.lanvavia.nnyc.module.studyreport

import android.view.View
import android.widget.PopupWindow

internal class PopupDismissListener(private val window: PopupWindow) : View.OnClickListener {
    override fun onClick(v: View?) {
        window.dismiss()
    }
}

/*
 * Shows a single-choice dialog of ApiType labels with RequestManager's current type preselected;
 * choosing one switches the API type and then logs out. alertDialog holds the open dialog, so a
 * call while it is showing returns early.
 */
package com.lanvavia.nnyc.app.request

import android.content.Context
import android.support.v7.app.AlertDialog
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.manager.LogoutManager
import com.lanvavia.nnyc.widget.AlertDialogHelper

object ChangeApiDialogHelper {

    private var alertDialog: AlertDialog? = null

    fun showChangeApiDialog(context: Context) {
        if (alertDialog?.isShowing == true) {
            return
        }
        val ints = ApiType.values().indexOf(RequestManager.apiType)
        val types = ApiType.values().map { it.text }.toTypedArray()
        alertDialog = AlertDialogHelper.showSingleChoiceItemDialog(context, "请选择域名", types, ints) { which, _ ->
            if (which >= 0 && which < ApiType.values().size) {
                // List positions follow ApiType.values(), so index 0 is DEVELOP.
                val apiType = ApiType.values()[which]
                RequestManager.changeApiType(apiType)
                LogoutManager.logout()
            }
        }
        // Clearing the reference on dismiss lets the next call build a new dialog.
        alertDialog?.setOnDismissListener { alertDialog = null }
    }

}

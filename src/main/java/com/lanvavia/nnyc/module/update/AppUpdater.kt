package com.lanvavia.nnyc.module.update

import android.app.Activity
import com.lanvavia.nnyc.common.dialog.UpdateDialogActivity
import com.lanvavia.nnyc.helper.UpdateHelper

/**
 * Asks the server for a newer version and, when it reports one (flag 1), opens the update dialog.
 */
class AppUpdater(private val activity: Activity) {

    fun checkUpdate() {
        UpdateHelper.checkUpdate {
            if (it?.flag == 1 && !activity.isFinishing) {
                activity.startActivity(UpdateDialogActivity.createIntent(activity, it))
            }
        }
    }
}

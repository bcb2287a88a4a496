/*
 * Counts taps in the activity's clickCount; once the count passes five, it opens the change-API
 * dialog and resets the count.
 */
package com.lanvavia.nnyc.module.usercenter.album

import android.view.View
import com.lanvavia.nnyc.app.request.ChangeApiDialogHelper

class DebugChangeApiClickListener(val activity: AboutUsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.clickCount ++
        if (activity.clickCount > 5) {
            ChangeApiDialogHelper.showChangeApiDialog(activity)
            activity.clickCount = 0
        }
    }

}

/*
 * Launches another installed app from a given context; a null context does nothing.
 */
package com.lanvavia.nnyc.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.lanvavia.nnyc.utils.PopupUtils

object OpenOtherAppHelper {

    fun openQQ(context: Context?) {
        context?.run {
            val intent = context.packageManager
                .getLaunchIntentForPackage("com.tencent.mobileqq")
            // With no launch intent for the package, a toast is shown and the return leaves openQQ
            // entirely, since run is an inline function.
            intent?: let {
                PopupUtils.showToast("QQ未安装")
                return
            }
            startActivity(intent)
        }
    }

    fun openWeChat(context: Context?) {
        context?.run {
            val intent = Intent(Intent.ACTION_MAIN)
            // The target is named as an explicit component rather than looked up through the
            // package manager.
            val cmp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.component = cmp
            startActivity(intent)
        }
    }
}

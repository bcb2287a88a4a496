/*
 * Shared singleton click handler that hides the clicked view, then loads the display config, sets
 * displaySelectedWordTips to 2 and writes it back.
 */
package com.lanvavia.nnyc.module.home.fragment

import android.view.View
import com.lanvavia.nnyc.data.local.prefs.LocalSettings

object DismissClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        view.visibility = View.GONE
        // 隐藏提示并保存设置
        LocalSettings.getDisplayConfig().apply {
            displaySelectedWordTips = 2
            LocalSettings.saveDisplayConfig(this)
        }
    }
}

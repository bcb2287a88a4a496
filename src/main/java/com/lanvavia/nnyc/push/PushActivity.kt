/*
 * Receives the notification-click hand-off from the Umeng push SDK, logs the message body, and
 * relaunches the app through LoadingActivity with every extra from the incoming intent. This
 * activity then finishes itself, so it never stays on the back stack.
 */
package com.lanvavia.nnyc.push

import android.content.Intent

import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.umeng.message.UmengNotifyClickActivity

open class PushActivity : UmengNotifyClickActivity() {
    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        val body: String? = intent?.getStringExtra("body")
        LogHelper.i(Constant.LOG_PUSH, "push onMessage body=$body")
        val launchIntent = Intent(this, LoadingActivity::class.java)
        // Copying all extras lets LoadingActivity read the same push payload this activity
        // received.
        launchIntent.putExtras(intent?.extras)
        startActivity(launchIntent)
        finish()
    }
}

/*
 * Turns a custom push message into a local notification. processCustomMessage builds a PushData
 * from the title and content plus the "action" field of the extra JSON, asks createIntent for a
 * target Intent matching that action, and passes both to NotifycationManager. onReceive itself
 * only reports the broadcast to VdsAgent.
 */
package com.lanvavia.nnyc.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lanvavia.nnyc.data.remote.result.data.PushData
import com.lanvavia.nnyc.eventbus.FeedbackDotEvent
import com.lanvavia.nnyc.module.usercenter.FeedbackMessageActivity
import com.growingio.android.sdk.autoburry.VdsAgent

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MyReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "push:receiver:"
    }

    private fun processCustomMessage(
        context: Context?,
        title: String?,
        content: String?,
        extra: String?
    ) {
        val pushData = PushData()
        pushData.title = title
        pushData.content = content
        var action: String? = null
        // If the extra is not valid JSON the exception is printed and action stays null, so the
        // notification still goes out with an intent that has no target.
        if (!extra.isNullOrEmpty()) {
            try {
                action = JSONObject(extra).optString("action")
                pushData.extra = action
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val intent =
            context?.let { createIntent(it, action) }
        NotifycationManager.sendNotification(context, intent, pushData)

    }

    private fun createIntent(context: Context, action: String?): Intent {
        val intent = Intent()
        // NEW_TASK is needed because the activity is started from outside any activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Only the feedback-message action gets a target; it also posts a FeedbackDotEvent marking
        // unread feedback. Any other action returns an intent carrying just the flag.
        when (action) {
            "nnyc://com.nnyc/feedback/message" -> {
                EventBus.getDefault().post(
                    FeedbackDotEvent(
                        true
                    )
                )
                intent.setClass(context, FeedbackMessageActivity::class.java)
            }
        }
        return intent
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        VdsAgent.onBroadcastReceiver(this, context, intent)
    }
}

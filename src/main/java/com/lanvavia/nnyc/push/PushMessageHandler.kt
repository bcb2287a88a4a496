/*
 * Hooks Umeng message delivery to log each message and report receipt back to the server. For a
 * notification message it reads the push id from the message extras, sends a "received but not
 * opened" feedback through the user-setting API in the background, and only then lets the SDK show
 * the notification. Custom messages are logged and left to the default handling.
 */
package com.lanvavia.nnyc.push

import android.content.Context

import api.ApiExecutor
import api.ApiRequest

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.data.api.PushFeedback
import com.lanvavia.nnyc.data.api.PushFeedbackActionType
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.remote.result.data.UserSettingData
import com.lanvavia.nnyc.log.LogHelper
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

import com.renrilin.library.api.json.type.JsonToken

import java.lang.reflect.Type

class PushMessageHandler : UmengMessageHandler() {

    companion object {
        const val KEY_PUSH_ID = "push_id"
    }

    override fun dealWithNotificationMessage(context: Context?, uMessage: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "dealWithNotificationMessage p1" + uMessage.toJson())
        // pushId is null when the message, its extra map or the push_id key is missing; the
        // feedback is still sent then.
        val pushId = if (uMessage != null) {
            uMessage.extra?.get(KEY_PUSH_ID)
        } else null
        val request = UserApi
            .userSetting(
                UserSettingData(
                    pushFeedback = PushFeedback(
                        PushFeedbackActionType.RECEIVED_NOT_OPEN.action,
                        pushId
                    )
                )
            )
        // The type token tells ApiExecutor to parse the response as BaseResult; the response
        // itself is never read here.
        val type: Type = object : JsonToken<BaseResult>() {}.type
        ApiExecutor.executeOnAsync(request, type)

        // The SDK's default handling still runs after the report, so the notification appears as
        // usual.
        super.dealWithNotificationMessage(context, uMessage)
    }

    override fun dealWithCustomMessage(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "dealWithCustomMessage p1" + message.toJson())
        super.dealWithCustomMessage(context, message)
    }
}

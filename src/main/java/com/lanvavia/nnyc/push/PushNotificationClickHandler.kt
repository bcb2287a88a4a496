/*
 * Intercepts Umeng notification click events. handleMessage first offers the message to PushParser
 * and falls back to the SDK's default handling only when the parser reports it did not handle it.
 * Each of the other overrides just logs the message as JSON and then delegates to the superclass.
 */
package com.lanvavia.nnyc.push

import android.content.Context

import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.log.LogHelper
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

class PushNotificationClickHandler : UmengNotificationClickHandler() {
    override fun openActivity(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "openActivity p1" + message.toJson())
        super.openActivity(context, message)
    }

    override fun handleMessage(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "handleMessage message=" + message.toJson())
        // A true result from PushParser means the app handled the click itself, so the default
        // open, launch or URL action is skipped.
        if (!PushParser(context, message).execute()) {
            super.handleMessage(context, message)
        }
    }

    /**
     * This and the overrides below change nothing beyond logging, so the default behaviour stays
     * in effect.
     */
    override fun autoUpdate(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "autoUpdate p1" + message.toJson())
        super.autoUpdate(context, message)
    }

    override fun openUrl(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "openUrl p1" + message.toJson())
        super.openUrl(context, message)
    }

    override fun dismissNotification(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "dismissNotification p1" + message.toJson())
        super.dismissNotification(context, message)
    }

    override fun launchApp(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "launchApp p1" + message.toJson())
        super.launchApp(context, message)
    }

    override fun dealWithCustomAction(context: Context?, message: UMessage?) {
        LogHelper.i(Constant.LOG_PUSH, "dealWithCustomAction p1" + message.toJson())
        super.dealWithCustomAction(context, message)
    }
}

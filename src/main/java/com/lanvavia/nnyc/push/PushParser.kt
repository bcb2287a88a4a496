/*
 * Entry point for a received push: it reads the message extras and offers each matching value to
 * its PushType action until one of them accepts it.
 */
package com.lanvavia.nnyc.push

import android.content.Context
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.log.LogHelper
import com.umeng.message.entity.UMessage

/**
 *PushParser 集体处理push业务的进入点
 *
 */

class PushParser(val context: Context?, val message: UMessage?) {

    fun execute(): Boolean {
        // Logs the whole message as JSON before any parsing, even when message is null.
        LogHelper.i(Constant.LOG_PUSH, "PushParser execute message=${message.toJson()}")
        // 三方items信息传递
        val extra = message?.extra
        val pushId = extra?.get("push_id")
        // PushType entries run in declaration order, and the first action that returns true ends
        // the scan.
        PushType.values().forEach {
            val value = extra?.get(it.key)
            value?.let { info ->
                if (it.pushAction.execute(context, pushId, info)) return true
            }
        }
        return false
    }
}

/*
 * Wraps the oral evaluation SDK behind a single shared object, so at most one session's SDK handle
 * and callback are held at a time. start builds a StartConfig for the text to read, adds automatic
 * voice-activity stop settings while isVadEnable is true, wraps the caller's listener in an
 * OralEvalCallback and starts the SDK with it. stop ends recording through the SDK handle. cancel
 * detaches the listener first, so nothing reaches the caller while the SDK cancels.
 */
package com.lanvavia.nnyc.module.yunshisheng

import android.content.Context

import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory

object VoiceEvaluatingManager {
    private var oralEvalListener: OralEvalCallback? = null
    private var oralEvalSDK: IOralEvalSDK? = null

    const val tag = "voice:"
    private var isStart = false
    private var isVadEnable = true
    private const val vadAfterMs = 700
    private const val vadBeforeMs = 5000

    fun start(
        context: Context?,
        text: String,
        listener: OralEvalListener? = null
    ) {

        // With a null context nothing starts: the previous SDK handle and callback stay stored and
        // isStart is unchanged.
        context?.let {
            val config =
                OralEvalSDKFactory.StartConfig(text)

            if (isVadEnable) {
                //这里是确定自动提交参数毫秒。 如果不需要自动停止录音的，这里两个值都设置成很大的值。如5小时。
                config.vadAfterMs = vadAfterMs
                config.vadBeforeMs = vadBeforeMs
                config.isVadEnable = true
            }
            // The wrapper is kept in a field so cancel can detach the caller's listener later;
            // each start replaces the previous wrapper.
            oralEvalListener =
                OralEvalCallback(listener)
            oralEvalSDK = OralEvalSDKFactory.start(
                context, config,
                oralEvalListener as IOralEvalSDK.ICallback?
            )
            isStart = true
        }
    }

    fun stop() {
        oralEvalSDK?.stop()
        isStart = false
    }

    fun cancel() {
        // The listener is cleared before the SDK cancel call, so callbacks fired while cancelling
        // find no listener.
        oralEvalListener?.listener = null
        oralEvalListener = null
        oralEvalSDK?.cancel()
        isStart = false
    }


}

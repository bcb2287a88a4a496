package com.lanvavia.nnyc.utils.analytics

import com.growingio.android.sdk.collection.GrowingIO
import org.json.JSONObject

/**
 * Share events sent to GrowingIO: the share target tapped, and the result (success, cancel, failure)
 * with its channel. A map of values is sent as the event's attributes.
 */
class ShareAnalytics {

    fun trackEvent(event: String) {
        GrowingIO.getInstance().track(event)
    }

    fun track(event: String) = trackEvent(event)

    /** Sends the attributes under the event named by [keyEvent] (or [shareEvent] when absent). */
    fun trackParams(params: Map<String, String>) {
        val event = params[keyEvent] ?: params[ShareAnalyticsKeys.shareEvent()] ?: eventShare
        GrowingIO.getInstance().track(event, JSONObject(params))
    }

    fun track(params: Map<String, String>) = trackParams(params)

    /** Sends one attribute ([key] = [value]) under the share event. */
    fun track(key: String, value: String) = trackParams(mapOf(key to value))

    /** Sends a share result ([result]) for [channel] under the share event. */
    fun trackShareResult(channel: String, result: String) =
        trackParams(mapOf(keyEvent to eventShare, keyChannel to channel, keyResult to result))

    companion object {
        const val eventShare = "share"
        const val keyEvent = "event"
        const val keyChannel = "channel"
        const val keyResult = "result"
        const val channelQq = "qq"
        const val channelWechat = "wechat"
        const val resultSuccess = "success"
        const val resultFail = "fail"
        const val resultCancel = "cancel"
    }

    /** The same event names for the callers that read them through functions. */
    object ShareAnalyticsKeys {
        @JvmStatic fun shareEvent(): String = eventShare
        @JvmStatic fun keyShareTarget(): String = keyChannel
        @JvmStatic fun keyStatus(): String = ShareAnalytics.keyResult
        @JvmStatic fun keyResult(): String = ShareAnalytics.keyResult
        @JvmStatic fun targetWeChat(): String = channelWechat
        @JvmStatic fun targetQq(): String = channelQq
        @JvmStatic fun resultSuccess(): String = ShareAnalytics.resultSuccess
        @JvmStatic fun resultRefused(): String = resultCancel
        @JvmStatic fun resultFailed(): String = resultFail
    }
}

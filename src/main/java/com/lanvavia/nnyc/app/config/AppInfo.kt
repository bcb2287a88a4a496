package com.lanvavia.nnyc.app.config

import com.lanvavia.nnyc.common.appConfig

/**
 * The app's identity as the older start-up code gives it: flag, version, debug switch, device id
 * and distribution channel.
 */
class AppInfo(
        val appFlag: String,
        val versionCode: Int,
        val versionName: String,
        val debug: Boolean,
        val deviceId: String,
        @get:JvmName("channelOf") val channel: String
) {
    companion object {
        /** Channel of the info set in [AppSettings], else the running app's channel. */
        @JvmStatic
        fun getChannel(): String = AppSettings.current?.channel ?: appConfig.channel ?: ""
    }
}

package com.lanvavia.nnyc.app.config

import com.lanvavia.nnyc.common.appConfig

/**
 * Holds the [AppInfo] the older start-up code sets; the server address is the running app's host.
 */
object AppSettings {

    internal var current: AppInfo? = null

    fun setInfo(appInfo: AppInfo) {
        current = appInfo
    }

    fun getInfo(): AppInfo = current ?: AppInfo(appConfig.appFlag ?: "", appConfig.appVersionCode ?: 0,
            appConfig.appVersionName ?: "", appConfig.isTestMode ?: false, "", appConfig.channel ?: "")

    fun getBaseUrl(): String? = appConfig.hostUrl

    fun isDebug(): Boolean? = getInfo().debug
}

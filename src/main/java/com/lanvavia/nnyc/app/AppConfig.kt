/*
 * Mutable holder of app settings; every field is nullable, so unset values stay null.
 */
package com.lanvavia.nnyc.app

data class AppConfig(
        var appFlag: String?,
        var appVersionCode: Int?,
        var appVersionName: String?,
        var isTestMode: Boolean?,
        var hostUrl: String?,
        var channel: String?
)

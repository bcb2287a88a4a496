/*
 * Holds the process-wide config and context; initContextAndConfig must run before either is read,
 * or the lateinit access throws.
 */
package com.lanvavia.nnyc.common

import android.app.Application
import com.lanvavia.nnyc.app.AppConfig
import com.lanvavia.nnyc.data.local.disk.Preference

lateinit var appConfig:AppConfig

lateinit var appContext: Application

fun initContextAndConfig(application: Application){
    appContext = application
    appConfig = AppConfig("NNYC", 272, "2.7.2", false,
            "http://api-test.example", "xiaomi")
    // Overwrites hostUrl with the value from Preference after construction.
    appConfig.hostUrl = Preference.hostUrl
}

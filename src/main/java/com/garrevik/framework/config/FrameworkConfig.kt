package com.garrevik.framework.config

import android.app.Application

/**
 * The framework-wide settings the older application sets once at start: the application and
 * whether this is a debug build.
 */
object FrameworkConfig {

    var application: Application? = null
        private set

    var isDebug: Boolean = false
        private set

    @JvmStatic
    fun init(application: Application, debug: Boolean) {
        this.application = application
        this.isDebug = debug
    }
}

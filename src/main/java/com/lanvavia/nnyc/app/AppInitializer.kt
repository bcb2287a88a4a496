package com.lanvavia.nnyc.app

import android.app.Application

/**
 * Start-up steps of the older application ([NnycApplicationLike]): [initEarly] opens a start,
 * [initLater] records the application, and [init] runs the app's initialisation
 * ([ApplicationHelper.init]) once per start.
 */
object AppInitializer {

    private var application: Application? = null
    private var initialized = false

    fun initEarly() {
        initialized = false
    }

    fun initLater(application: Application?) {
        this.application = application
    }

    fun init(application: Application) {
        if (initialized) return
        initialized = true
        this.application = application
        ApplicationHelper.init(application)
    }
}

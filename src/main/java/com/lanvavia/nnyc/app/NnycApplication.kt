/*
 * Passes each application lifecycle step to ApplicationHelper only after the MultiDexApplication
 * superclass has handled it.
 */
package com.lanvavia.nnyc.app

import android.content.Context
import android.support.multidex.MultiDexApplication

class NnycApplication : MultiDexApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        ApplicationHelper.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        ApplicationHelper.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        ApplicationHelper.onTerminate()
    }

}

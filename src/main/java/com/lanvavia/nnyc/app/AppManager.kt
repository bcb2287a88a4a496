package com.lanvavia.nnyc.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the live activities of the app (once registered with registerActivityLifecycleCallbacks)
 * and tells its listeners when the app goes to the foreground (first activity started) or the
 * background (last activity stopped).
 */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onStateChanged(foreground: Boolean)
    }

    private val activities = mutableListOf<Activity>()
    private val listeners = mutableListOf<Listener>()
    private var startedCount = 0

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Finishes every known activity: those tracked here and those the app's
     * [ActivityLifecycleListener] tracks.
     */
    fun finishAllActivity() {
        val all = LinkedHashSet<Activity>(activities)
        ActivityLifecycleListener.getActivityStack().forEach { it?.let { activity -> all.add(activity) } }
        all.forEach {
            if (!it.isFinishing) {
                it.finish()
            }
        }
        activities.clear()
    }

    /**
     * Closes every activity and ends the process.
     */
    fun exitApp() {
        finishAllActivity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let { activities.add(it) }
    }

    override fun onActivityStarted(activity: Activity?) {
        startedCount++
        if (startedCount == 1) {
            listeners.toList().forEach { it.onStateChanged(true) }
        }
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
        if (startedCount > 0) {
            startedCount--
            if (startedCount == 0) {
                listeners.toList().forEach { it.onStateChanged(false) }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activities.remove(activity)
    }

    companion object {
        private val appManager: AppManager by lazy { AppManager() }

        @JvmStatic
        fun getInstance(): AppManager = appManager
    }
}

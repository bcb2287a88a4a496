/*
 * Tracks whether the app has a started activity by counting starts and stops, ignoring activities
 * whose intent action is ACTION_MAIN. Listeners get foreground when the flag turns on and
 * background when the count drops to zero or below.
 */
package com.lanvavia.nnyc.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

object ForegroundManager : Application.ActivityLifecycleCallbacks {

    /**
     * 是否在前台
     */
    var isForeground: Boolean = false
    private val listeners = ArrayList<ForegroundListener>()
    private var count: Int = 0


    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
        // Starts and stops both skip ACTION_MAIN activities, so the two sides stay paired and the
        // count does not drift.
        if (activity?.intent?.action == Intent.ACTION_MAIN) return
        count++
        if (!isForeground) {
            isForeground = true
            listeners.forEach {
                it.foreground(activity)
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
        if (activity?.intent?.action == Intent.ACTION_MAIN) return
        count--
        if (count <= 0) {
            isForeground = false
            listeners.forEach {
                it.background(activity)
            }
        }

    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    /**
     *   注册前后台切换监听
     */
    fun registerForegroundListener(listener: ForegroundListener) {
        listeners.add(listener)
    }

    /**
     *  取消前后台切换监听
     */
    fun unregisterForegroundListener(listener: ForegroundListener) {
        listeners.remove(listener)
    }
}

/*
 * Application-wide lifecycle callback that passes each activity event on to registered
 * ActivityListener instances in registration order. On creation it also reports app start to the
 * push agent and pushes the activity onto a stack. Destroy events remove it again, so the stack
 * holds activities that were created and not yet destroyed, oldest at the bottom. Resume also
 * hands the activity to the sensor helper, and destroy() clears all shared state.
 */
package com.lanvavia.nnyc.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.umeng.message.PushAgent

import java.util.Stack

public object ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    private val sensorHelper = SensorHelper()

    public override fun onActivityResumed(activity: Activity?) {
        // Listeners must not register or unregister from inside a callback, because changing the
        // list while iterating throws ConcurrentModificationException.
        for (listener in listeners) {
            listener.onActivityResumed(activity)
        }
        sensorHelper.registerDebugSensor(activity)
    }

    public override fun onActivityStarted(activity: Activity?) {
        for (listener in listeners) {
            listener.onActivityStarted(activity)
        }
    }

    public override fun onActivityDestroyed(activity: Activity?) {
        activityStack.remove(activity)
        for (listener in listeners) {
            listener.onActivityDestroyed(activity)
        }
    }

    public override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        for (listener in listeners) {
            listener.onActivitySaveInstanceState(activity, outState)
        }
    }

    public override fun onActivityStopped(activity: Activity?) {
        for (listener in listeners) {
            listener.onActivityStopped(activity)
        }
    }

    public override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        PushAgent.getInstance(activity).onAppStart()
        activityStack.push(activity)
        for (listener in listeners) {
            listener.onActivityCreated(activity, savedInstanceState)
        }
    }

    public override fun onActivityPaused(activity: Activity?) {
        for (listener in listeners) {
            listener.onActivityPaused(activity)
        }
    }

    private val listeners = arrayListOf<ActivityListener>()
    private val activityStack = Stack<Activity?>()

    public fun registerActivityListener(listener: ActivityListener) {
        listeners.add(listener)
    }

    public fun unregisterActivityListener(listener: ActivityListener) {
        listeners.remove(listener)
    }

    /**
     * Returns the live stack itself, so callers see later changes and can alter it.
     */
    public fun getActivityStack(): Stack<Activity?> {
        return activityStack
    }

    fun destroy() {
        listeners.clear()
        sensorHelper.unregister()
        activityStack.clear()
    }

}

/*
 * Fans out main-screen events to registered listeners. Each lifecycle method forwards its
 * arguments to every IActivityListener in registration order, and clickTab forwards to every
 * IMainTabListener. Both lists are plain ArrayLists, so a listener registered twice fires twice,
 * and unregistering removes only the first match. This object does not observe the activity
 * itself; the owner must call each method from the matching lifecycle callback.
 */
package com.lanvavia.nnyc.app

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

/**
 * 定义主页的监听器
 */
object MainActivityListener {

    /**
     * 主页Activity生命周期回调时调用
     */
    private val activityListener = ArrayList<IActivityListener>()

    /**
     * 主页 Tab 切换的时候会调用
     */
    private val activityTabListener = ArrayList<IMainTabListener>()

    fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?) {
        activityListener.forEach {
            it.onCreate(mainActivity, bundle)
        }
    }

    fun onDestroy(mainActivity: FragmentActivity?) {
        activityListener.forEach {
            it.onDestroy(mainActivity)
        }
    }

    fun onActivityResult(mainActivity: FragmentActivity?, requestCode: Int, resultCode: Int, data: Intent?) {
        activityListener.forEach {
            it.onActivityResult(mainActivity, requestCode, resultCode, data)
        }
    }

    fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?) {
        activityListener.forEach {
            it.onNewIntent(mainActivity, intent)
        }
    }

    fun onResume(mainActivity: FragmentActivity?) {
        activityListener.forEach {
            it.onResume(mainActivity)
        }
    }

    fun onPause(mainActivity: FragmentActivity?) {
        activityListener.forEach {
            it.onPause(mainActivity)
        }
    }

    /**
     * 点击TAB 监听回调
     */
    fun clickTab(fromPosition: Int, toPosition: Int) {
        activityTabListener.forEach {
            it.clickTab(fromPosition, toPosition)
        }
    }

    /**
     * 注册Activity 监听
     */
    fun registerMainActivityListener(listener: IActivityListener) {
        // A listener added here only gets events dispatched after it is added; earlier calls such
        // as onCreate are not replayed.
        activityListener.add(listener)
    }

    fun unregisterMainActivityListener(listener: IActivityListener) {
        activityListener.remove(listener)
    }

    /**
     * 注册TAB 监听
     */
    fun registerTabListener(listener: IMainTabListener) {
        activityTabListener.add(listener)
    }

    fun unregisterTabListener(listener: IMainTabListener) {
        activityTabListener.remove(listener)
    }
}

/*
 * Contract for the main activity's create, destroy, result, new-intent, resume and pause events;
 * each callback is passed the activity, which may be null.
 */
package com.lanvavia.nnyc.app

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

/**
 * app 中的Activity
 */
interface IActivityListener {
    fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?)
    fun onDestroy(mainActivity: FragmentActivity?)
    fun onActivityResult(mainActivity: FragmentActivity?, requestCode: Int, resultCode: Int, data: Intent?)
    fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?)
    fun onResume(mainActivity: FragmentActivity?)
    fun onPause(mainActivity: FragmentActivity?)
}

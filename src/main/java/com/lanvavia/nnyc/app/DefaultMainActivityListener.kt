/*
 * Gives every IActivityListener callback an empty body. Because the class is open, a subclass
 * overrides just the callbacks it uses and inherits no-ops for the rest.
 */
package com.lanvavia.nnyc.app

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity

open class DefaultMainActivityListener : IActivityListener {
    override fun onCreate(mainActivity: FragmentActivity?, bundle: Bundle?) {
    }

    override fun onDestroy(mainActivity: FragmentActivity?) {
    }

    override fun onActivityResult(mainActivity: FragmentActivity?, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onNewIntent(mainActivity: FragmentActivity?, intent: Intent?) {
    }

    override fun onResume(mainActivity: FragmentActivity?) {
    }

    override fun onPause(mainActivity: FragmentActivity?) {
    }
}

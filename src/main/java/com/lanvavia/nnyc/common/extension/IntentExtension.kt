/*
 * Starts an activity from a nullable intent; a null context or activity makes the call do nothing.
 */
package com.lanvavia.nnyc.common.extension

import android.app.Activity
import android.content.Context
import android.content.Intent

fun Intent?.start(context: Context?){
    context?.startActivity(this)
}

fun Intent?.startActivityForResult(activity: Activity?,requestCode:Int){
    activity?.startActivityForResult(this,requestCode)
}

/*
 * Extensions on FragmentActivity that obtain view models, start activities by class and show
 * toasts through PopupUtils.
 */
package com.lanvavia.nnyc.base.activity

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.utils.PopupUtils

/**
 * The activity-scoped ViewModelProviders store returns the same instance on repeat calls for that
 * activity.
 */
inline fun <reified T: BaseViewModel> FragmentActivity.regisiterViewModel() : T {
    return ViewModelProviders.of(this).get(T::class.java)
}

inline fun <reified T : Activity> FragmentActivity.startActivity() {
    startActivity(Intent(this, T::class.java))
}

/**
 * A null resource id shows nothing.
 */
fun FragmentActivity.showToast(resId: Int?) {
    resId?.let { PopupUtils.showToast(it) }
}

fun FragmentActivity.showToast(msg: String?) {
    PopupUtils.showToast(msg)
}

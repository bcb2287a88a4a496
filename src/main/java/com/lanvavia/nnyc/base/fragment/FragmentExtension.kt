/*
 * Extension helpers letting a fragment start an activity by type, get a view model scoped to
 * itself, and show toasts through PopupUtils.
 */
package com.lanvavia.nnyc.base.fragment

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.utils.PopupUtils

inline fun <reified T : Activity> Fragment.startActivity()
        = this.startActivity(Intent(activity, T::class.java))

/**
 * The view model is scoped to this fragment, so repeated calls return the same T instance.
 */
inline fun <reified T : BaseViewModel> Fragment.registerViewModel(): T {
    return ViewModelProviders.of(this).get(T::class.java)
}

/**
 * A null id is ignored.
 */
fun Fragment.showToast(@StringRes resId: Int?){
    resId?.let { PopupUtils.showToast(it) }
}

fun Fragment.showToast(msg: String?){
    PopupUtils.showToast(msg)
}

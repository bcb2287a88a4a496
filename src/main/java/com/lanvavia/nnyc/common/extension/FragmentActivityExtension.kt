/*
 * Gets ViewModels for an activity or a fragment through a factory that ignores the requested class
 * and returns the lambda's result, so a ViewModel can take constructor arguments.
 */
package com.lanvavia.nnyc.common.extension

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity

inline fun <reified T : ViewModel> AppCompatActivity.ofViewModel(crossinline newFun:()->T):T{
    return ViewModelProviders.of(this,object : ViewModelProvider.Factory{
        override fun <VM : ViewModel?> create(modelClass: Class<VM>): VM {
            // The lambda runs only when the provider holds no instance for T yet, and later calls
            // return the stored one; the unchecked cast assumes the lambda returns T.
            return newFun() as VM
        }
    }).get(T::class.java)
}

inline fun <reified T : ViewModel> Fragment.ofViewModel(crossinline newFun:()->T):T{
    return ViewModelProviders.of(this,object :ViewModelProvider.Factory{
        override fun <VM : ViewModel?> create(modelClass: Class<VM>): VM {
            return newFun() as VM
        }
    }).get(T::class.java)
}

inline fun <reified T:ViewModel>Fragment.ofActivityViewModel():T{
    // Uses the activity's default factory, so fragments of one activity share one instance; throws
    // if the fragment is detached.
    return ViewModelProviders.of(this.activity!!).get(T::class.java)
}

inline fun <reified T : ViewModel> ofViewModelActivity(activity:FragmentActivity, crossinline newFun:()->T):T{
    return ViewModelProviders.of(activity,object : ViewModelProvider.Factory{
        override fun <VM : ViewModel?> create(modelClass: Class<VM>): VM {
            return newFun() as VM
        }
    }).get(T::class.java)
}

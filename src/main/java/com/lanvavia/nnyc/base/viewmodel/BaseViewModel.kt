/*
 * Base view model exposing loading and toast LiveData for screens to observe.
 */
package com.lanvavia.nnyc.base.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.annotation.StringRes
import com.lanvavia.nnyc.common.appContext

/**
 * @description ViewModel基类
 */
abstract class BaseViewModel : ViewModel(){
    /**
     * 显示Loading
     */
    val loadingProgress:MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * 提示弹窗
     */
    val showToast:MutableLiveData<String> = MutableLiveData<String>()

    /**
     * setValue must be called on the main thread.
     */
    fun showLoadingProgress(){
        loadingProgress.value = true
    }

    fun dismissLoadingProgress(){
        loadingProgress.value = false
    }

    /**
     * The id is resolved through appContext, so initContextAndConfig must have run first; a null
     * id does nothing.
     */
    fun showToast(@StringRes resId: Int?){
        resId?.also { showToast(appContext.getString(it)) }
    }

    fun showToast(msg: String?){
        // Null or empty messages are dropped before they reach observers.
        if(!msg.isNullOrEmpty()){
            showToast.value = msg
        }
    }


}

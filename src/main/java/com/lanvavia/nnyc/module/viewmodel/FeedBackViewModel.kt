/*
 * Sends a feedback text with attached files and a semicolon-joined device summary, then uploads
 * the app's log files through the inherited uploadLog. Observers learn the outcome from two
 * LiveData fields: sendSuccess turns true only after both the feedback request and the log upload
 * succeed, while a failure in either step puts a message in errorMessage instead.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.common.appConfig
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.remote.NnycApi
import com.lanvavia.nnyc.utils.DeviceUtils
import com.lanvavia.nnyc.utils.NavigationBarUtils
import com.lanvavia.nnyc.utils.NetWorkExtendUtils
import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.SuccessListener
import com.renrilin.util.DisplayUtils
import java.io.File

class FeedBackViewModel : LogViewModel() {
    companion object {
        private const val SPLIT = ";"
    }

    val sendSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    fun feedBack(feed: String, files: List<File>) {
        NnycApi.feedback(
                feed,
                files,
                getDeviceInfo()
        )
                .executeAsyncOnJava()
                .failureCallback(FailureListener { _, message -> errorMessage.value = message })
                .successCallback(SuccessListener<BaseResult> {
                    uploadLogFile()
                })
    }

    /**
     * Uses setValue, which needs the main thread; uploadLog's coroutine path invokes its callback
     * on Dispatchers.Main.
     */
    fun uploadLogFile() {
        uploadLog {
            if (it) {
                sendSuccess.value = true
            } else {
                errorMessage.value = "日志上传失败"
            }
        }
    }

    private fun getDeviceInfo(): String {
        val systemModel = DeviceUtils.getSystemModel()
        val appVersionName = appConfig.appVersionName
        val systemVersion = DeviceUtils.getSystemVersion()
        val apnType = NetWorkExtendUtils.getAPNType(appContext).description
        // The navigation bar height is added to the screen height, e.g. width 1080, height 1920
        // and a 120 bar give "1080*2040".
        val resolution = "${DisplayUtils.getWidthPixels()}*${DisplayUtils.getHeightPixels() + NavigationBarUtils.getNavigationBarHeight(appContext)}"
        // Five fields in fixed order (model, app version, system version, network type,
        // resolution), with no leading or trailing separator.
        return systemModel + SPLIT + appVersionName + SPLIT + systemVersion + SPLIT + apnType + SPLIT + resolution
    }
}

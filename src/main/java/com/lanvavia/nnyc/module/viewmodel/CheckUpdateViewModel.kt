/*
 * Asks the server whether an app update exists, downloads the APK with FileDownloader on request
 * and can install it afterwards. Download state reaches observers through LiveData: the file name
 * when pending, percent and speed during progress, 100 on completion, and downloading=false on
 * warn or error. startDownload records the APK path that installApk uses, so it must run first,
 * and onCleared pauses the task by its stored id.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import api.ApiClient
import com.lanvavia.nnyc.app.NnycApplicationLike
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.remote.result.CheckUpdateResult
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.utils.ApkInstaller
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.renrilin.util.StringUtils

class CheckUpdateViewModel : BaseViewModel() {

    private val maxProgress = 100f

    val updateFlag = MutableLiveData<CheckUpdateResult.UpdateData.UpdateFlagData>()

    val progress = MutableLiveData<Float>()

    val fileName = MutableLiveData<String>()

    val speed = MutableLiveData<Int>()

    val downloading = MutableLiveData<Boolean>()

    private var taskId: Int? = null

    private var apkPath : String? = null

    fun checkAppUpdate() {
        ApiClient.execute(ApiService.checkUpdateRequest(), CheckUpdateResultToken().type)
                .onSuccess { obj ->
                    val result = obj as CheckUpdateResult
                    // Both data and updateFlag are asserted non-null, so a response without them
                    // throws inside the success callback.
                    updateFlag.value = result.data!!.updateFlag!!
                }
    }

    fun startDownload(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }

        val task = FileDownloader.getImpl().create(url)

        // Encoding the URL into the file name maps the same URL to the same file each time.
        apkPath = CacheDirectory.getDownloadDir()!! + StringUtils.encodeName(url!!)

        task.setPath(apkPath)
        // Caps progress callbacks at 300 for the download and sets the minimum interval between
        // speed updates to 300 ms.
        task.setCallbackProgressTimes(300)
        task.setMinIntervalUpdateSpeed(300)
        task.setListener(object : FileDownloadSampleListener() {
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.pending(task, soFarBytes, totalBytes)
                fileName.value = task!!.filename
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.progress(task, soFarBytes, totalBytes)
                // Percent of bytes received: 512 of 2048 bytes gives 25.0.
                progress.value = soFarBytes.toFloat() / totalBytes * 100
                speed.value = task!!.speed
            }

            override fun completed(task: BaseDownloadTask?) {
                super.completed(task)
                progress.value = maxProgress
            }

            override fun warn(task: BaseDownloadTask?) {
                super.warn(task)
                downloading.value = false
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                super.error(task, e)
                downloading.value = false
            }

        })

        taskId = task.start()

        return true
    }


    fun installApk() {
        apkPath?.let {
            ApkInstaller.install(NnycApplicationLike.getApp()!!, it)
        }
    }

    /**
     * Compares exactly with 100f, the value that completed sets.
     */
    fun isFullProgress(progress: Float) = progress == maxProgress

    override fun onCleared() {
        taskId?.let { FileDownloader.getImpl().pause(it) }
        super.onCleared()
    }

}

package com.lanvavia.nnyc.module.checkupdate

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.pm.PackageManager
import api.ApiRequester
import com.lanvavia.nnyc.app.NnycApplication
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory as CachePaths
import com.lanvavia.nnyc.data.remote.result.CheckUpdateResult
import com.lanvavia.nnyc.network.ApiClient
import com.lanvavia.nnyc.util.AppUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.renrilin.core.network.json.type.JsonToken
import com.renrilin.util.FileUtil
import java.lang.reflect.Type

/**
 * 监测更新
 */
class CheckUpdateViewModel : ViewModel() {

    /**
     * 更新状态数据
     */
    var updateFlagData: MutableLiveData<CheckUpdateResult.UpdateData.UpdateFlagData>? = MutableLiveData()
        private set

    /**
     * 下载进度
     */
    var progressData = MutableLiveData<Float>()
        private set

    /**
     * 文件名
     */
    var fileNameData = MutableLiveData<String?>()
        private set

    /**
     * 下载速度
     */
    var speedData = MutableLiveData<Int?>()
        private set

    /**
     * 是否在下载
     */
    var downloading = MutableLiveData<Boolean?>()
        private set

    /**
     * 下载任务 ID
     */
    private var downloadTaskId: Int? = null

    /**
     * 下载路径
     */
    private var downloadPath: String? = null

    /**
     * 下载最大进度
     */
    private val maxProgress = 100f

    /**
     * 检查应用更新
     */
    fun checkAppUpdate() {
        val call = ApiClient.checkUpdate()
        // The JsonToken subclass keeps the generic type so the response can be parsed as
        // CheckUpdateResult.
        val type: Type = UpdateResultType().type
        ApiRequester.request(call, type)
            .onSuccess { obj ->
                val result = obj as CheckUpdateResult
                updateFlagData!!.value = result.data!!.flagData!!
            }
    }

    /**
     * 开启下载
     */
    fun startDownload(downloadUrl: String?): Boolean {
        // 下载链接为空
        if (downloadUrl.isNullOrEmpty()) return false
        // 获取下载任务
        val task = FileDownloader.getImpl()
            .create(downloadUrl)
        // 设置下载路径
        downloadPath = CachePaths.downloadDir()!! + FileUtil.getFileName(downloadUrl!!)
        task.setPath(downloadPath)
        // 设置下载回调
        task.setCallbackProgressTimes(300)
        task.setMinIntervalUpdateSpeed(300)
        task.setListener(object : FileDownloadSampleListener() {

            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.pending(task, soFarBytes, totalBytes)
                fileNameData.value = task!!.filename
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.progress(task, soFarBytes, totalBytes)
                // Percentage as a float, e.g. 512 of 2048 bytes gives 25.0. When totalBytes is 0
                // the float division gives NaN or Infinity and does not throw.
                progressData.value = (soFarBytes / totalBytes.toFloat()) * 100
                speedData.value = task!!.speed
            }

            override fun completed(task: BaseDownloadTask?) {
                super.completed(task)
                // Set to exactly maxProgress so the exact float comparison in isComplete matches.
                progressData.value = maxProgress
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
        // 设置下载任务 ID
        downloadTaskId = task.start()
        return true
    }

    /**
     * 安装 APK
     */
    fun installApk() {
        val context = NnycApplication.application!!
        downloadPath?.let { path ->
            if (isSignedAsCurrentApp(context, path)) {
                AppUtils.installApk(context, path)
            }
        }
    }

    /**
     * 校验 APK 包名与签名是否与当前应用一致
     */
    @Suppress("DEPRECATION")
    private fun isSignedAsCurrentApp(context: Context, apkPath: String): Boolean {
        val pm = context.packageManager
        val archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val archiveSignatures = archive.signatures?.toSet() ?: return false
        val installedSignatures = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.toSet() ?: return false
        return archiveSignatures.isNotEmpty() && archiveSignatures == installedSignatures
    }

    /**
     * 下载是否完成
     */
    fun isComplete(progress: Float): Boolean {
        return progress == maxProgress
    }

    class UpdateResultType : JsonToken<CheckUpdateResult>()
}

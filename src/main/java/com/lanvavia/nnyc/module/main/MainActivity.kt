package com.lanvavia.nnyc.module.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.baidu.location.BDLocation
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.NnycApplication
import com.lanvavia.nnyc.base.BaseActivity
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory as CachePaths
import com.lanvavia.nnyc.module.login.LoginActivity
import com.lanvavia.nnyc.module.wordunit.UnitActivity
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.web.SimpleNnycWebActivity
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.garrevik.framework.map.LocationCallback
import com.garrevik.framework.map.location.LocationHelper
import com.renrilin.util.FileUtil
import com.renrilin.util.NetworkUtils

/**
 * 主页
 */
class MainActivity : BaseActivity() {

    private val apkUrl = "http://cdn.llsapp.com/android/LLS-v4.0-595-20160908-143200.apk"

    private var downloadTaskId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 注册 Context 到文件下载
        FileDownloader.setup(this)
        // 点击事件
        (findViewCached(R.id.guideActivityButton) as Button).setOnClickListener(clickListener)
        (findViewCached(R.id.loginActivityButton) as Button).setOnClickListener(clickListener)
        (findViewCached(R.id.unitActivityButton) as Button).setOnClickListener(clickListener)
        (findViewCached(R.id.studyActivityButton) as Button).setOnClickListener(clickListener)
        (findViewCached(R.id.fileDownladerButton) as Button).setOnClickListener(clickListener)
        // 开启地图定位
        val client = LocationHelper(this)
        // The listener keeps the helper so it can check each location with isValid.
        client.setCallback(LocationListener(client))
        client.start()
        // 检查网络是否正常
        if (NetworkUtils.isConnected()) {
            ToastUtils.show("网络正常")
        } else {
            ToastUtils.show(NnycApplication.application!!.applicationContext.getString(R.string.errorNetWork))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clickListener = null
    }

    /**
     * 点击事件监听
     */
    private var clickListener: View.OnClickListener? = View.OnClickListener { view ->
        when {
            // 引导
            view === findViewCached(R.id.guideActivityButton) -> {
                SimpleNnycWebActivity.start(this@MainActivity, "https://www.baidu.com", "百度")
            }
            // 登录
            view === findViewCached(R.id.loginActivityButton) -> Intent(applicationContext, LoginActivity::class.java).let { startActivity(it) }
            // 单元
            view === findViewCached(R.id.unitActivityButton) -> Intent(applicationContext, UnitActivity::class.java).let { startActivity(it) }
            // 学习
            view === findViewCached(R.id.studyActivityButton) -> {
            }
            // 文件下载
            view === findViewCached(R.id.fileDownladerButton) -> showDownloadDialog()
        }
    }

    /**
     * 取消下载
     */
    private fun cancelDownload() {
        // Does nothing until a download has been started from the dialog.
        downloadTaskId?.let { taskId -> FileDownloader.getImpl().pause(taskId) }
    }

    /**
     * 显示下载弹窗
     */
    private fun showDownloadDialog() {
        // Inflated without a parent because the dialog supplies the container.
        val customView = layoutInflater.inflate(R.layout.custom_view, null, false)
        customView.findViewById<Button>(R.id.pauseButton).setOnClickListener {
            cancelDownload()
        }
        customView.findViewById<Button>(R.id.startButton).setOnClickListener {
            startDownload(customView)
        }
        // Must use the same fixed path that startDownload writes to.
        customView.findViewById<Button>(R.id.deleteButton).setOnClickListener {
            // 删除下载文件
            FileUtil.deleteFile(CachePaths.downloadDir() + "test.apk")
        }
        // 显示 Dialog
        AlertDialog.Builder(this)
            .setView(customView)
            .create().also {
                it.setCancelable(true)
                it.setCanceledOnTouchOutside(true)
            }.show()
    }

    /**
     * 开启下载
     */
    private fun startDownload(customView: View) {
        val task = FileDownloader.getImpl()
            .create(apkUrl)
        // The target path is fixed, so every download writes to the same file.
        task.setPath(CachePaths.downloadDir() + "test.apk")
        task.setCallbackProgressTimes(300)
        task.setMinIntervalUpdateSpeed(300)
        task.setListener(object : FileDownloadSampleListener() {
            override fun warn(task: BaseDownloadTask?) {
                super.warn(task)
                Log.e("ssssss", ">>>>>>>>>>>>>>>warn")
            }

            override fun completed(task: BaseDownloadTask?) {
                super.completed(task)
                Log.e("ssssss", ">>>>>>>>>>>>>>>warn$task")
                ToastUtils.show(getString(R.string.downloadCompleteText))
                // Set to 100 explicitly because the progress callback truncates with toInt and can
                // stop below 100.
                customView.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = 100
                customView.findViewById<TextView>(R.id.downloadSpeedTextView).visibility = View.INVISIBLE
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                super.error(task, e)
            }

            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.pending(task, soFarBytes, totalBytes)
                customView.findViewById<TextView>(R.id.fileNameTextView).text = task?.filename
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.progress(task, soFarBytes, totalBytes)
                customView.findViewById<TextView>(R.id.downloadSpeedTextView).visibility = View.VISIBLE
                // e.g. 1536 of 2048 bytes gives 75. Truncation means 99.9% shows as 99.
                val progress = ((soFarBytes / totalBytes.toFloat()) * 100).toInt()
                customView.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = progress
                Log.d(tag, "progress: $progress")
                customView.findViewById<TextView>(R.id.downloadSpeedTextView).text = String.format(getString(R.string.downloadSpeedText, task!!.speed))
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                super.paused(task, soFarBytes, totalBytes)
                ToastUtils.show(getString(R.string.downloadPauseButtonText))
            }

            override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes)
            }
        })
        // Only the latest task id is kept, so the pause button acts on the most recent download
        // only.
        downloadTaskId = task.start()
    }

    /**
     * 百度地图定位监听
     */
    private class LocationListener(private val client: LocationHelper) : LocationCallback<BDLocation> {
        override fun onLocation(t: BDLocation) {
            if (client.isValid(t)) {
                // Only locations that the helper accepts are logged.
                Log.d(channel, "locAddress" + t.r())
            }
        }

        override fun onStart() {
            Log.d(channel, "location start....")
        }

        override fun onEnd() {
            Log.d(channel, "location end....")
        }
    }

    companion object {

        /**
         * Used as the log tag for location messages.
         */
        val channel = "baidu"
    }

    /**
     * The base class's cache is private, so this override keeps its own map. Lookups here never
     * read or fill the base map.
     */
    override fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    private var viewCache: HashMap<Int?, View?>? = null
}

/*
 * Shows an app-update prompt as a dialog-style activity, then downloads and installs the new APK.
 * A MainPopup instance built with VersionData starts the real activity through createIntent, and
 * onCreate reads that data back from the intent. bindData configures a forced or optional prompt.
 * The positive button runs downloadInstallApk, which either reuses a finished file or enqueues a
 * DownloadTask whose end callback calls startInstallApp. That either routes to
 * PromptDialogActivity for install permission or launches the system installer.
 */
package com.lanvavia.nnyc.common.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.remote.result.data.VersionData
import com.lanvavia.nnyc.helper.FileProviderHelper
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.manager.VersionManager
import com.lanvavia.nnyc.module.home.MainActivity
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.enqueue4WithSpeed
import kotlinx.android.synthetic.main.layout_dialog.*
import java.io.File

@Route(path = "/app/update")
class UpdateDialogActivity() : AppCompatActivity(), MainPopup {
    /**
     * Used when the object serves only as a MainPopup; show() reads the field this sets, while the
     * started activity takes its data from the intent.
     */
    constructor(versionData: VersionData?) : this() {
        this.versionData = versionData
    }

    override var priority: Int = 1

    override fun show(mainActivity: MainActivity) {
        // A null versionData means nothing is launched.
        versionData?.let { mainActivity.startActivity(createIntent(mainActivity, it)) }
    }

    override fun key(): String {
        // Every instance returns the same key, the class name.
        return UpdateDialogActivity::class.java.name
    }

    private var downloadTask: DownloadTask? = null

    private var versionData: VersionData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog)
        bindData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any download still running when the screen goes away.
        downloadTask?.cancel()
    }

    private fun bindData() {
        // Replaces any constructor value; a missing extra or one of another type gives null, so
        // mustUpdate is false and the dialog can be dismissed.
        versionData = intent.getSerializableExtra(KEY_DATA) as? VersionData
        textContent.visibility = View.VISIBLE

        versionData?.content?.let {
            textContent.text = it
        }

        // A forced update (forceFlag == 1) cannot be closed by an outside touch and has no
        // negative button.
        setFinishOnTouchOutside(!mustUpdate())
        textNegative.visibility = if (mustUpdate()) View.GONE else View.VISIBLE
        textTitle.text = "更新提示"
        // Only optional prompts are recorded as shown, keyed by lastVersion, or by the current
        // versionCode when lastVersion is null.
        if (versionData?.forceFlag != 1) {
            setShowVersionUpdate()
        }
    }

    private fun setShowVersionUpdate() {
        val key = versionData?.lastVersion ?: VersionManager.versionCode.toString()
        Preference.setShowVersionUpdate(key, true)
    }

    private fun mustUpdate(): Boolean {
        return versionData?.forceFlag == 1
    }

    private fun initView() {
        textNegative.setOnClickListener {
            finish()
        }
        textPositive.text = "更新"
        textPositive.setOnClickListener {
            downloadInstallApk(versionData?.url)
        }
    }

    private fun downloadInstallApk(apkUrl: String?) {
        if (apkUrl == null) return
        // The name comes from the URL's hash, so the same URL always maps to the same file and a
        // finished earlier download can be reused.
        val filename = "app_${Math.abs(apkUrl.hashCode())}.apk"
        val filePath = DiskStorageManager.getApkFileStoragePath() + filename
        val apkFile = File(filePath)
        // Reuse needs both the file on disk and okdownload's record that this URL, directory and
        // filename completed.
        if (apkFile.exists() && StatusUtil.isCompleted(apkUrl, DiskStorageManager.getApkFileStoragePath(), filename)) {
            startInstallApp(apkFile)
            return
        }
        textPositive.text = "下载中"
        // Disabling the button keeps repeated taps from enqueuing a second task.
        textPositive.isEnabled = false
        downloadTask = DownloadTask.Builder(apkUrl, File(DiskStorageManager.getApkFileStoragePath()))
            .setFilename(filename)
            .setMinIntervalMillisCallbackProcess(100) /* 回调间隔 */
            .setPassIfAlreadyCompleted(false) /* 相同文件存在时 */
            .build()
        // Callbacks are positional; only the progress-with-speed and end callbacks act.
        downloadTask?.enqueue4WithSpeed(
            { },
            null,
            null,
            { _, info, _, _ ->
            },
            null,
            { _, _, taskSpeed ->
                textPositive.text = "下载中"
            },
            null,
            { task, cause, realCause, taskSpeed ->
                if (cause == EndCause.COMPLETED) {
                    // Only EndCause.COMPLETED installs; every other end cause shows the failure
                    // toast.
                    startInstallApp(task.file)
                } else {
                    Toast.makeText(this@UpdateDialogActivity, "下载失败", Toast.LENGTH_LONG).show()
                }
            })
    }

    override fun onBackPressed() {
        // A forced update ignores the back key.
        if (mustUpdate()) return
        super.onBackPressed()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showHasInstallPermissionDialog(context: Context, file: File) {
        // NEW_TASK is added because the context is typed as a plain Context.
        context.startActivity(PromptDialogActivity.createIntent(context, file.absolutePath).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    private fun startInstallApp(file: File?) {
        textPositive.text = "开始安装"
        // Re-enabled before the file check, so a later tap reruns downloadInstallApk and finds the
        // completed file.
        textPositive.isEnabled = true
        if (file == null || !file.exists()) return
        // On Android 8+ installing needs the unknown-sources permission; without it the prompt
        // activity is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !appContext.packageManager.canRequestPackageInstalls()) {
            showHasInstallPermissionDialog(this, file)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val data = FileProviderHelper.getUriForFile(this, file)
            intent.setDataAndType(
                data,
                "application/vnd.android.package-archive"
            )
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        // Any failure to start the installer is swallowed.
        runCatching {
            startActivity(intent)
        }
    }

    companion object {
        private var KEY_DATA = "data"

        fun createIntent(context: Context, versionData: VersionData?): Intent {
            return Intent(context, UpdateDialogActivity::class.java).apply {
                // getSerializableExtra in bindData reads this value back.
                putExtra(KEY_DATA, versionData)
            }
        }
    }
}

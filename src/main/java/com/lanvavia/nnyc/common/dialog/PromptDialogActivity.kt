/*
 * Tells the user that an update has finished downloading and waits for permission to install
 * unknown apps before it starts the installer. The positive button opens the system settings
 * screen. When the user returns, onResume checks the permission and, if it is held, launches the
 * install and closes. Touching outside and pressing back are both ignored, so the dialog ends only
 * through the negative button or through onResume.
 */
package com.lanvavia.nnyc.common.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.helper.FileProviderHelper
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import java.io.File

class PromptDialogActivity : BaseActivity() {

    companion object {
        private const val KEY_FILE = "file_path"

        fun createIntent(context: Context, path: String): Intent {
            return Intent(context, PromptDialogActivity::class.java).apply {
                putExtra(KEY_FILE, path)
            }
        }
    }

    /**
     * Stays null when no path extra arrives; startInstallApp then does nothing.
     */
    private var downloadFile: File? = null

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog)
        bindData()
        initView()
    }

    private fun bindData() {
        val filePath = intent.getStringExtra(KEY_FILE)
        if (null != filePath){
            downloadFile = File(filePath)
        }

        // Reuses the shared dialog layout with new text: the message says the update is downloaded
        // and asks the user to allow installs in settings, and the positive button reads "go to
        // settings".
        setFinishOnTouchOutside(false)
        findViewById<TextView>(R.id.textContent).text = "更新已下载完毕\n" +
                "请在系统设置中允许念念有词安装应用"
        findViewById<TextView>(R.id.textContent).visibility = View.VISIBLE
        findViewById<ShapeTextView>(R.id.textPositive).text = "去设置"
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun initView() {
        findViewById<ShapeTextView>(R.id.textNegative).setOnClickListener {
            finish()
        }

        findViewById<ShapeTextView>(R.id.textPositive).setOnClickListener {
            startInstallPermissionSettingActivity()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onResume() {
        super.onResume()
        // Also runs on the first resume, so a user who already has the permission gets the
        // installer at once.
        if (checkInstallApp()){
            finish()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun checkInstallApp(): Boolean {
        // Returns true whenever the permission is held, even if the file is missing and nothing
        // was launched, so the dialog still closes.
        return if (packageManager.canRequestPackageInstalls()) {
            //有安装未知来源应用的权限
            startInstallApp(downloadFile)
            true
        } else {
            //没有安装权限
            false
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun startInstallApp(file: File?) {
        if (null != file && file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // On API 24 and above, the file goes out as the Uri from FileProviderHelper with read
            // access granted; older versions get a plain file Uri.
            if (Build.VERSION.SDK_INT > 23)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)// 给目标应用一个临时授权
                intent.setDataAndType(
                    FileProviderHelper.getUriForFile(this, file),
                    "application/vnd.android.package-archive"
                ) //通过FileProvider创建一个content类型的Uri（android 7.0需要这样的方法跨应用访问）
            } else
            {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            // A failure to start the installer is swallowed; onResume still finishes the dialog
            // afterwards.
            runCatching {
                startActivity(intent)
            }
        }
    }

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    override fun onBackPressed() {

    }
}

/*
 * Splash screen that waits for the entry view model to report loading finished, keeps itself
 * visible for at least minWaitTime from onCreate, then routes to login, school guidance, book
 * guidance or MainActivity and finishes. Observation of loadFinishLiveData starts only when the
 * storage permission check passes; otherwise entry comes from onRequestPermissionsResult.
 * cancelWait removes both the delayed runnable and the observer, and it runs on entry and in
 * onDestroy.
 */
package com.lanvavia.nnyc.module.loading

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.WindowManager

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.RequestDateProvider
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.data.local.disk.UserPreference
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.entry.EntryViewModel
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.PermissionUtils

/**
 * 开屏页
 */
class LoadingActivity : BaseActivity() {

    private val minWaitTime = 1000L
    /**
     * Overwritten in onCreate with the device clock, so the wait is measured from onCreate, not
     * from this initial value.
     */
    private var startTimeMillis = RequestDateProvider.getRequestServerTimeMillis()

    private var isStoragePermission = false
    /**
     * The factory ignores modelClass and always builds an EntryViewModel; the provider keeps one
     * instance for this activity.
     */
    private val entryViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return EntryViewModel() as T
            }
        }).get(EntryViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_loading)
        startTimeMillis = System.currentTimeMillis()
        entryViewModel.init()
        isStoragePermission = PermissionUtils.checkExternalStoragePermission(this)
        // Without the permission no observer is attached, so the splash moves on only through the
        // permission result callback.
        if (!isStoragePermission) return
        observeViewModel()
    }

    private fun observeViewModel()
    {
        entryViewModel.loadFinishLiveData.observe(this, loadObserver)
    }

    private fun postMainDelayed() {
        val curTime = System.currentTimeMillis()
        val diffTime = curTime - startTimeMillis
        // Example: loading finishes 300 ms after onCreate, so delayTime is 700 and entry is posted
        // 700 ms later; at 1500 ms delayTime is -500 and entry happens at once.
        val delayTime = minWaitTime - diffTime
        Log.i(Constant.LOG_ENTRY, "postMainDelayed delayTime=$delayTime diffTime=$diffTime")
        if (delayTime <= 0) {
            intoApp()
        } else {
            findViewById<ConstraintLayout>(R.id.viewRoot).postDelayed(intoAppRunnable, delayTime)
        }
    }

    private fun intoApp() {
        // Clears the pending runnable and the observer first, so a later load event or delayed
        // post cannot start entry a second time.
        cancelWait()

        if (UserInfoManager.isLogin()) {
            if (UserPreference.getNeedChooseSchool())
            {
                RouterHelper.goAddSchoolGuidance()
            }
            else
            {
                if (ConfigHelper.hasStudyBook()) {
                    val intent = Intent(this, MainActivity::class.java)
                    // Extras of the launching intent are forwarded, so MainActivity receives
                    // whatever this splash was started with.
                    val nowIntent = getIntent()
                    val b = nowIntent.getExtras()
                    if(null != b){
                        intent.putExtras(b)
                    }
                    startActivity(intent)
                } else {
//                 如果确认版本缺失信息，去添加课本引导页
                    RouterHelper.goAddBookGuidance(true)
                }
            }
        } else {
            RouterHelper.goLogin()
        }
        //关闭当前页面
        finish()
    }

    private fun cancelWait() {
        findViewById<ConstraintLayout>(R.id.viewRoot).removeCallbacks(intoAppRunnable)
        entryViewModel.loadFinishLiveData.removeObserver(loadObserver)
    }

    private val intoAppRunnable = Runnable {
        intoApp()
    }

    private val loadObserver = Observer<Boolean>{
        // Only an exact true continues; false or null updates are ignored.
        if(true == it){
            postMainDelayed()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each result is handled on its own: a denial with no rationale left shows the settings
        // dialog, a denial that can still be asked again finishes the splash, and a grant enters
        // the app directly without waiting for loading.
        if (requestCode == 10001 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            grantResults.forEachIndexed { index, i ->
                if (i != PackageManager.PERMISSION_GRANTED) {
                    if (!this.shouldShowRequestPermissionRationale(permissions[index])) {
                        //已勾选不再提示,展示弹窗引导用户去设置中开启权限
                        showDialogTipUserRequestPermission()
                    } else {
                        finish()
                    }
                } else {
                    intoApp()
                }
            }
        }
    }

    private fun showDialogTipUserRequestPermission() {
        // Not cancelable, so the user has to use the button, which opens this app's page in system
        // settings.
        AlertDialog.Builder(this)
            .setTitle(R.string.permission_disable)
            .setMessage(R.string.permission_disable_message)
            .setPositiveButton(R.string.permission_disable_positive) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", applicationContext.packageName, null)
                startActivity(intent)
            }
            .setCancelable(false)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callbacks so the delayed runnable cannot run against a destroyed activity.
        cancelWait()
    }
}

/*
 * Sets up the app process as a Tinker application-like: attaching the base context installs
 * multidex and Tinker and stops the finalizer watchdog, then onCreate, outside the LeakCanary
 * analyzer process, stores the application and initializes settings, the API client, crash
 * reporting, analytics, LeakCanary and ARouter. The companion exposes the application, a
 * single-thread executor and database DAOs. The API client config adds signed headers to each
 * request and checks each BaseResult for server time, tasks and session-ending codes. An
 * AppStateListener times each foreground span and reports it in seconds.
 */
package com.lanvavia.nnyc.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import android.util.Log

import api.ApiClient
import api.ApiConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.config.AppInfo
import com.lanvavia.nnyc.app.config.AppSettings
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.local.file.cache.CacheDirectory
import com.lanvavia.nnyc.data.local.database.LocalDatabase
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.manager.LoginManager
import com.lanvavia.nnyc.manager.TaskManager
import com.lanvavia.nnyc.module.login.LoginActivity
import com.lanvavia.nnyc.module.usercenter.album.MediaLoader
import com.lanvavia.nnyc.utils.ComputeSign
import com.lanvavia.nnyc.utils.ResourceUtils
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.report.DurationReporter
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.garrevik.framework.config.FrameworkConfig
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.loader.app.DefaultApplicationLike
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.renrilin.util.DensityUtils
import com.renrilin.util.NetworkUtils

import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NnycApplicationLike(application: Application, tinkerFlags: Int,
                          tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long,
                          applicationStartMillisTime: Long, tinkerResultIntent: Intent)
    : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    /**
     * Millis when the app last entered the foreground, or when onCreate ran; AppStateListener
     * reads it to compute how long the span lasted.
     */
    private var appStartTime: Long = 0

    companion object {
        /**
         * Inside the companion, javaClass is the companion object's class, so the tag is that
         * class's simple name.
         */
        val TAG: String = javaClass.simpleName

        @SuppressLint("StaticFieldLeak")
        private var currentApplication: Application? = null

        /**
         * The application set in onCreate; while this Tinker entry has not run (the manifest's
         * application is NnycApplication), the running application.
         */
        val application: Application?
            get() = currentApplication ?: appContext

        fun getApp(): Application? = application

        /**
         * One worker thread, so submitted tasks run one at a time in submission order; only this
         * class can replace it.
         */
        var appExecutors: ExecutorService = Executors.newSingleThreadExecutor()
            private set

        fun getExecutor(): ExecutorService = appExecutors

        /**
         * The older screens' local store, opened on [application].
         */
        val database: LocalDatabase
            get() = LocalDatabase.getInstance(application!!)

        /**
         * Each DAO getter goes through LocalDatabase.getInstance again and throws if no
         * application is available.
         */
        fun getDownloadDao(): LocalDatabase.DownloadDao = database.downloadDao

        fun getDataRepository(): LocalDatabase.DataRepository = database.dataRepository

        fun getStudyRecorder(): LocalDatabase.StudyRecorder = database.studyRecorder

        private const val TIMEOUT = 10000.toLong()

        /**
         * Must run after LocalSettings.BookConfig and AppSettings info are set, because the host
         * URL and the header lambda read them; a null base URL throws here.
         */
        fun initApi() {
            ApiClient.init(ApiConfig.Builder()
                    .hostUrl(AppSettings.getBaseUrl()!!)
                    .timeOut(TIMEOUT)
                    .commonHeader { paramMap ->
                        val time = ComputeSign.getTime().toString()
                        val headers = mutableMapOf<String, String>()
                        // A new random id for each request, logged alongside the time and
                        // signature.
                        val requestId = UUID.randomUUID().toString()
                        headers["NNYC-TOKEN"] = LocalSettings.BookConfig.token
                        val sign = ComputeSign.getSign(paramMap, time)
                        headers["NNYC-SIGN"] = ComputeSign.getSign(paramMap, time)
                        headers["NNYC-REQUESTTIME"] = time
                        headers["NNYC-REQUEST-ID"] = requestId
                        headers["NNYC-VERSION"] = 211.toString()
                        headers["NNYC-PLATFORM"] = "Android"
                        Log.e(TAG, "NNYC-REQUESTTIME: " + time + "\n" +
                                "NNYC-SIGN:   " + sign + "\n" +
                                "NNYC-REQUEST-ID:   " + requestId)
                        headers
                    }
                    .filterResultOnAsync { _, iResult, _ ->
                        var consumeNetWork = false
                        // The lambda returns consumeNetWork, which is true only for codes 10002
                        // and 10003; every other result returns false.
                        when (iResult) {
                            is BaseResult -> {
                                if (iResult.time != null) {
                                    // Passing the server time to syncTime keeps the time used in
                                    // later signatures aligned with the server.
                                    ComputeSign.syncTime(iResult.time!!.toLong())
                                }
                                if (iResult is DataResult<*>) {
                                    // Any data result whose payload is BaseTaskData pushes its
                                    // task list to TaskManager; a null list is skipped.
                                    if (iResult.data is BaseTaskData) {
                                        val taskData = iResult.data as BaseTaskData
                                        if (null != taskData.tasks) {
                                            TaskManager.getInstance().updateTasks(taskData.tasks)
                                        }
                                    }
                                }
                                // For these codes the user is logged out and LoginActivity starts
                                // in a new task; NEW_TASK is needed to start an activity from the
                                // application context, and CLEAR_TASK clears the existing back
                                // stack.
                                if (iResult.code == 10002 || iResult.code == 10003) {
                                    //token失效
                                    consumeNetWork = true
                                    LoginManager.getInstance().logout()
                                    val applicationContext = application!!.applicationContext
                                    val intent = Intent(applicationContext, LoginActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    application!!.startActivity(intent)
                                    // 10003 shows the fixed remote-login string; 10002 shows the
                                    // server's error message, which must not be null here.
                                    if (iResult.code == 10003) {
                                        ToastUtils.show(application!!.resources.getString(R.string.remoteLogIn))
                                    } else {
                                        ToastUtils.show(iResult.errorMessage!!)
                                    }
                                }else if(iResult.code == 13027){
                                    consumeNetWork = false
                                    ConfigManager.getInstance().clear()
                                }
                            }
                        }
                        consumeNetWork
                    }.build())
        }

    }

    override fun onCreate() {
        super.onCreate()
        val application = getApplication()

        // The analyzer process runs this same class; skipping all setup there keeps that process
        // from running the app's initialization.
        if (!com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(application as Context)) {
            // Stored first because initProcess, initBugly, initARouter and the companion getters
            // read currentApplication.
            currentApplication = application
            initProcess()
            AppInitializer.initEarly()
            //Bugly
            initBugly()
            // Starts the first foreground span measured by AppStateListener.
            appStartTime = System.currentTimeMillis()
            //GrowingIO
            val configuration = Configuration()
                    .trackAllFragments()
                    .setDebugMode(false)
                    .setTestMode(false)
                    .setChannel("xiaomi")
            GrowingIO.startWithConfiguration(currentApplication, configuration)
            com.squareup.leakcanary.LeakCanary.install(application)
            //AROUTER
            initARouter()
        }
    }

    private fun initARouter() {
        ARouter.init(currentApplication)
    }

    private fun initBugly() {
        val strategy = CrashReport.UserStrategy(currentApplication)
        strategy.appChannel = "xiaomi"
        strategy.appVersion = "2.1.1"
        strategy.appPackageName = currentApplication!!.packageName
        strategy.isBuglyLogUpload = false
        // Crash reporting starts with a fixed channel and version and with log upload turned off.
        Bugly.setIsDevelopmentDevice(currentApplication, false)
        Bugly.init(currentApplication, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    /**
     * 初始化进程
     */
    private fun initProcess() {
        val application = currentApplication

        //Application初始化
        ResourceUtils.init(application!!)
        LocalSettings.BookConfig.init(application)
        // Built after BookConfig.init because it reads deviceId; the version 211 and name "2.1.1"
        // repeat the header version and the crash-report version.
        val appInfo = AppInfo("NNYC", 211, "2.1.1", false, LocalSettings.BookConfig.deviceId, "xiaomi")
        AppSettings.setInfo(appInfo)
        initApi()
        NetworkUtils.init(application)
        AppInitializer.initLater(currentApplication)
        // CacheDirectory is built from the info set just above, so it must follow setInfo.
        CacheDirectory.init(AppSettings.getInfo())
        DensityUtils.init(application)
        AppInitializer.init(application)
        // isDebug must be non-null here or startup throws.
        FrameworkConfig.init(application, AppSettings.isDebug()!!)
        com.liulishuo.filedownloader.FileDownloader.setup(application)
        val albumConfig = AlbumConfig.newBuilder(application)
                .setAlbumLoader(MediaLoader())
                .setLocale(Locale.getDefault())
                .build()
        Album.initialize(albumConfig)
        val appManager = AppManager.getInstance()
        // The listener is added before the lifecycle callbacks are registered, so it receives the
        // first foreground or background change.
        appManager.addListener(AppStateListener())
        application.registerActivityLifecycleCallbacks(appManager)
    }

    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // MultiDex is installed first so that classes in secondary dex files load for Tinker and
        // everything after it.
        MultiDex.install(base)
        Beta.installTinker(this)
        fixTimeOutException()
    }

    // 停止 FinalizerWatchdogDaemon，避免 finalize 超时抛出 TimeoutException
    private fun fixTimeOutException() {
        try {
            // Loads the nested daemon class, calls its superclass's stop on the static INSTANCE;
            // any Throwable is printed and ignored, so startup continues on runtimes without this
            // class.
            val clazz = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            val superclass = clazz.superclass
            val stop = superclass.getDeclaredMethod("stop")
            stop.isAccessible = true
            val INSTANCE = clazz.getDeclaredField("INSTANCE")
            INSTANCE.isAccessible = true
            val value = INSTANCE.get(null)
            stop.invoke(value)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    inner class AppStateListener : AppManager.Listener {
        override fun onStateChanged(foreground: Boolean) {
            if (foreground) {
                appStartTime = System.currentTimeMillis()
            } else {
                val endTime = System.currentTimeMillis()
                // For example, foreground at 1,000,000 ms and background at 1,125,500 ms gives
                // 125,500 ms, and integer division reports "125".
                val diff = endTime - appStartTime
                DurationReporter().report((diff / 1000).toString())
            }
        }
    }

}

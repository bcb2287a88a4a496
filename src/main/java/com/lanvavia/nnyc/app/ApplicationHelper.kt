/*
 * Runs the app's one-time startup. init first stores the application context and config, because
 * later steps read appConfig and appContext. It then sets up screen, network, routing, images,
 * storage, downloads, the album picker, push, QQ, one-key login, crash reporting, analytics,
 * logging and audio, and ends by logging device details. Each private init helper wraps one
 * library's setup. attachBaseContext and onTerminate both run the same reflective call that stops
 * the finalizer watchdog thread.
 */
package com.lanvavia.nnyc.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.support.v7.app.AppCompatDelegate
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.appConfig
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.initContextAndConfig
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.PushHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.SmartRefreshLayoutHelper
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.manager.VersionManager
import com.lanvavia.nnyc.module.usercenter.album.MediaLoader
import com.lanvavia.nnyc.utils.DeviceUtils
import com.growingio.android.sdk.collection.Configuration
import com.growingio.android.sdk.collection.GrowingIO
import com.jakewharton.threetenabp.AndroidThreeTen
import com.liulishuo.filedownloader.FileDownloader
import com.garrevik.framework.imageloader.ImageCacheParams
import com.garrevik.framework.imageloader.ImageLoader
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.renrilin.qqsdk.QQSDK
import com.renrilin.util.DisplayUtils
import com.renrilin.util.NetworkUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.LinkedHashMap
import java.util.Locale

object ApplicationHelper {

    private val TAG = ApplicationHelper::class.java.simpleName

    //闪验一键登录appId
    private var ONE_KEY_LOGIN_APP_ID: String = "YOUR_ONE_KEY_LOGIN_APP_ID"


    /**
     * Steps run synchronously in the order written. initContextAndConfig must stay first, since
     * DiskStorageManager.init, initGrowingIO, initBugly and printDeviceInfoLog all read appConfig
     * or appContext that it stores.
     */
    fun init(application: Application) {

        initContextAndConfig(application)//首先保存上下文、配置
        //检查更新
        VersionManager.checkNewVersion()

        ScreenHelper.init()
        DisplayUtils.init(application)
        registerActivityLifecycleCallbacks(application)
        NetworkUtils.init(application)
        RequestManager.initNetWork()
        initARouter(application)
        //安装内存泄漏监瞄插件
        initLeakCanary(application)
        AndroidThreeTen.init(application)
        //可以获取全局Context ，所以尽量将所有要用Context做的事情全都集中在此
        initImageLoader(application)
        DiskStorageManager.init(appConfig.appFlag)
        //下载初始化
        FileDownloader.setup(application)

        Album.initialize(
            AlbumConfig
                .newBuilder(application)
                .setAlbumLoader(MediaLoader())
                .setLocale(Locale.getDefault())
                .build()
        )

        PushHelper.init(application)
        //QQ登录

        initShareQQ(application)
        initOneKeyLogin(application)
        initBugly(application)
        initGrowingIO(application)

        LogHelper.init()
        AudioPlayHelper.initializePlayer(application)
        //加载样式初始化
        SmartRefreshLayoutHelper.initLoadView()

        printDeviceInfoLog()
    }

    /**
     * GrowingIO数据分析初始化
     */
    private fun initGrowingIO(application: Application) {
        // Debug and test mode are both on only when isTestMode is exactly true, so false or null
        // turns both off. The channel is taken from appConfig.
        GrowingIO.startWithConfiguration(
            application, Configuration()
                .trackAllFragments()
                .setDebugMode(appConfig.isTestMode == true)
                .setTestMode(appConfig.isTestMode == true)
                .setChannel(appConfig.channel)
        )
    }

    /**
     * 打印设备的相关信息
     */
    private fun printDeviceInfoLog() {
        // Gathers each field through DeviceUtils and joins them into one newline-separated string,
        // which is logged once under the LOG_DEVICES tag through LogHelper.
        val deviceInfo = DeviceUtils.getDeviceInfo(appContext)
        val systemModel = DeviceUtils.getSystemModel()
        val systemVersion = DeviceUtils.getSystemVersion()
        val netInfo = DeviceUtils.getNetInfo().toString()
        val sdkVersionCode = DeviceUtils.getSDKVersionCode()
        val androidId = DeviceUtils.getAndroidID()
        val iMEI = DeviceUtils.getIMEI()
        val iMSI = DeviceUtils.getIMSI()
        val info = "Device Info=设备唯一标识=" + deviceInfo +
                "\n" + "手机型号=" + systemModel +
                "\n" + "系统版本号=Android " + systemVersion +
                "\n" + "网络状态=" + netInfo +
                "\n" + "Android SDK Version Code=" + sdkVersionCode +
                "\n" + "Android Id=" + androidId +
                "\n" + "IMEI=" + iMEI + " , IMSI=" + iMSI +
                "\n"
        LogHelper.i(Constant.LOG_DEVICES, info)
    }

    fun attachBaseContext(base: Context?) {
        //规避系统FinalizerWatchdogDaemon超时崩溃
        fixTimeOutException()
    }

    /**
     * 开启夜间模式
     */
    fun setDefaultNightMode(isNightModel: Boolean) {
        // Sets the process-wide AppCompat default: true maps to MODE_NIGHT_YES and false to
        // MODE_NIGHT_NO, so this method offers no follow-system choice.
        AppCompatDelegate.setDefaultNightMode(if (isNightModel) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * APP终止的时候
     */
    fun onTerminate() {
        fixTimeOutException()
    }

    /**
     * Registers two independent callbacks. ForegroundManager's visible count only sees activity
     * starts and stops that happen after this registration.
     */
    private fun registerActivityLifecycleCallbacks(application: Application) {
        //Activity生命周期管理
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener)
        //App在前台还是后台的监听
        application.registerActivityLifecycleCallbacks(ForegroundManager)
    }


    private fun initShareQQ(application: Application) {
        QQSDK.initSDK("YOUR_QQ_APP_ID", application)
    }

    private fun initLeakCanary(application: Application) {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            // 这个进程是专门供LeakCanary用来分析heap数据的，在这里不需要初始化你的应用
            return
        }
        //安装内存泄漏监瞄插件
        LeakCanary.install(application)
    }

    private fun initARouter(application: Application) {
        ARouter.init(application)
    }

    private fun initBugly(application: Application) {
        // The strategy carries the channel, version name and package name, so crash reports can be
        // told apart by build. It must be fully set up, including the crash callback, before
        // initCrashReport receives it below.
        val strategy = CrashReport.UserStrategy(application)
        strategy.appChannel = appConfig.channel          //设置渠道
        strategy.appVersion = appConfig.appVersionName      //app版本信息
        strategy.appPackageName = application.packageName  //app包名

        // 设置自定义日志记录的回调
        strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {

            // On a crash this logs the details, then returns user fields to attach to the report.
            // Nickname, token and mobile fall back to an empty string when null, so a logged-out
            // user still yields all four keys, kept in insertion order by LinkedHashMap.
            override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): MutableMap<String, String> {
                LogHelper.e(
                    Constant.LOG_CRASH,
                    "onCrashHandleStart crashType=$crashType errorType=$errorType  errorMessage=$errorMessage errorStack=$errorStack"
                )
                val crashExtraMessage = LinkedHashMap<String, String>()
                crashExtraMessage["user_id"] = UserInfoManager.getUserId()
                crashExtraMessage["user_nick"] = UserInfoManager.getUserNickname() ?: ""
                crashExtraMessage["token"] = UserInfoManager.token() ?: ""
                crashExtraMessage["mobile"] = UserInfoManager.loginResult?.userInfo?.mobile ?: ""

                return crashExtraMessage
            }

            // 设置上报的extraData
            override fun onCrashHandleStart2GetExtraDatas(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): ByteArray {
                LogHelper.e(
                    Constant.LOG_CRASH,
                    "onCrashHandleStart2GetExtraDatas crashType=$crashType errorType=$errorType  errorMessage=$errorMessage errorStack=$errorStack"
                )
                // Returns a fixed byte payload. If encoding throws, an empty array is returned
                // instead, so this callback itself never throws.
                return try {
                    "Extra data.".toByteArray()     //不能为空
                } catch (e: Throwable) {
                    ByteArray(0)
                }
            }
        })

        // The false argument is initCrashReport's debug flag, so Bugly's own debug output stays
        // off.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    private fun initOneKeyLogin(application: Application) {
        // The result arrives in getInitStatus. Only ONE_KEY_LOGIN_INIT_SUCCESS_CODE counts as
        // success; any other code is just logged as an error, with no retry.
        OneKeyLoginManager.getInstance().init(application, ONE_KEY_LOGIN_APP_ID, object : InitListener {
            override fun getInitStatus(code: Int, result: String?) {
                if (code == Constant.ONE_KEY_LOGIN_INIT_SUCCESS_CODE) {
                    //初始化成功
                    LogHelper.i(Constant.LOG_ONE_KEY_LOGIN, "oneKeyLogin sdk init success ,code:$code result:$result")
                } else {
                    LogHelper.e(Constant.LOG_ONE_KEY_LOGIN, "oneKeyLogin sdk init failed ,code:$code result:$result")
                }
            }
        })
    }

    private fun initImageLoader(context: Context) {
        val params = ImageCacheParams()
        params.maxMemoryCacheSize = getMaxCacheSize(context)
        ImageLoader.instance().initialize(context, params)
    }

    private fun printInfo() {
        //app信息
        Log.d(TAG, "\n" +
                "---ApkInfo---\n" +
                "appFlag: ${appConfig.appFlag}\n" +
                "appVersionName: ${appConfig.appVersionName}\n" +
                "appVersionCode: ${appConfig.appVersionCode}\n" +
                "hostUrl${appConfig.hostUrl}")

        //屏幕信息
        Log.d(TAG, "\n" +
                "---ScreenInfo---\n" +
                "screenWidth: ${DisplayUtils.getWidthPixels()}\n" +
                "screenHeight: ${DisplayUtils.getHeightPixels()}\n" +
                "densityDpi: ${DisplayUtils.getDensityDpi()}\n" +
                "density: ${DisplayUtils.getDensity()}\n" +
                "densityStr: ${DisplayUtils.getBitmapDensityStr()}")
    }

    /**
     * Picks a memory-cache budget in bytes from the per-app memory class, which is reported in
     * megabytes. Below 32 MB the budget is 4 MB, below 64 MB it is 6 MB, and otherwise it is one
     * eighth. For example, memoryClass 48 gives 6 MB, and memoryClass 256 gives 268435456 / 8 = 32
     * MB.
     */
    private fun getMaxCacheSize(context: Context): Int {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val maxMemory = Math.min(activityManager.memoryClass * 1024 * 1024, Integer.MAX_VALUE)
        val cacheSize: Int
        if (maxMemory < 32 * 1024 * 1024) {
            cacheSize = 4 * 1024 * 1024
        } else if (maxMemory < 64 * 1024 * 1024) {
            cacheSize = 6 * 1024 * 1024
        } else {
            cacheSize = maxMemory / 8
        }
        Log.d("MainProcessInit", "memory: ${cacheSize / 1024 / 1024}M")
        return cacheSize
    }

    //规避系统FinalizerWatchdogDaemon超时崩溃
    private fun fixTimeOutException() {
        try {
            // Looks up the FinalizerWatchdogDaemon class by name, takes the stop method declared
            // on its superclass and the static INSTANCE field, opens access to both, and invokes
            // stop on that instance. Any throwable, for example a missing class or member, is
            // printed and ignored, so startup continues either way.
            val FinalizerWatchdogDaemon = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            var method = FinalizerWatchdogDaemon.superclass.getDeclaredMethod("stop")
            method.isAccessible = true
            val field = FinalizerWatchdogDaemon.getDeclaredField("INSTANCE")
            field.isAccessible = true
            val obj = field.get(null)
            method.invoke(obj)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Takes the first line of /proc/<pid>/cmdline, trimmed, as the process name. Any failure,
     * including an empty file where readLine gives null, is printed and yields null, and the
     * reader is closed in finally.
     */
    private fun getAppProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            val processName = reader.readLine().trim()
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

}

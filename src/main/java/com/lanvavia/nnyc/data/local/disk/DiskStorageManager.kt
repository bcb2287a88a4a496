package com.lanvavia.nnyc.data.local.disk

import com.lanvavia.nnyc.common.appContext
import java.io.File

/**
 * Describe: 本地文件目录
 *
 * Every directory lives under the app's external files directory (internal files directory when
 * there is no external storage), in a folder named by appFlag. Each path ends with "/", so
 * callers append file names directly. init must run before any path is read.
 */
object DiskStorageManager {

    private const val LOG_DIR = "log/"
    private const val APK_DIR = "apk/"
    private const val IMAGE_DIR = "image/"
    private const val RESOURCES_DIR = "resources/"
    private const val SHARE_DIR = "share/"

    private var rootPath: String = ""

    /** 日志文件目录 */
    var mLogFileStoragePath: String = ""
        private set

    /** 分享图片目录 */
    var sharePath: String = ""
        private set

    fun init(appFlag: String?) {
        val baseDir = appContext.getExternalFilesDir(null) ?: appContext.filesDir
        rootPath = File(baseDir, appFlag ?: "").absolutePath + "/"
        mLogFileStoragePath = rootPath + LOG_DIR
        sharePath = rootPath + SHARE_DIR
        for (path in arrayOf(mLogFileStoragePath, sharePath, getApkFileStoragePath(), getResourcesPath())) {
            File(path).mkdirs()
        }
        getImageDir()
    }

    /** 安装包下载目录 */
    fun getApkFileStoragePath(): String {
        return rootPath + APK_DIR
    }

    /** 图片目录（裁剪头像等），不存在时创建 */
    fun getImageDir(): File {
        val dir = File(rootPath + IMAGE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /** 词书等资源目录 */
    fun getResourcesPath(): String {
        return rootPath + RESOURCES_DIR
    }
}

package com.lanvavia.nnyc.data.local.file.cache

import com.lanvavia.nnyc.app.config.AppInfo
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import java.io.File

/**
 * The folders of the older screens, laid out under [DiskStorageManager]'s folders: book resources
 * in its resources folder, downloads in its apk folder, and audio and advert caches beside them.
 * Every path ends with "/".
 */
object CacheDirectory {

    /** Java callers reach the object as `CacheDirectory.instance`. */
    @JvmField
    val instance: CacheDirectory = this

    private const val AUDIO_DIR = "audio/"
    private const val ADVERT_DIR = "advert/"

    /** Lays the folders out for the app named by [info] (the app's own flag when null). */
    @JvmStatic
    fun init(info: AppInfo?) {
        DiskStorageManager.init(info?.appFlag)
        File(getAudioCacheDir()).mkdirs()
        File(getAdvertDir()).mkdirs()
    }

    /** Folder of the downloaded book resources. */
    @JvmStatic
    fun path(): String? = DiskStorageManager.getResourcesPath()

    @JvmStatic
    fun rootPath(): String? = path()

    @JvmStatic
    fun getRootPath(): String = DiskStorageManager.getResourcesPath()

    @JvmStatic
    fun getRootDir(): String = DiskStorageManager.getResourcesPath()

    @JvmStatic
    fun getDownloadDir(): String? = DiskStorageManager.getApkFileStoragePath()

    @JvmStatic
    fun downloadDir(): String? = getDownloadDir()

    @JvmStatic
    fun getAudioCacheDir(): String? = File(DiskStorageManager.getResourcesPath()).parent + File.separator + AUDIO_DIR

    @JvmStatic
    fun getAdvertDir(): String = File(DiskStorageManager.getResourcesPath()).parent + File.separator + ADVERT_DIR
}

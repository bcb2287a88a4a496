/*
 * Reads the package name, version name and version code once, when the object is first used.
 * checkNewVersion() compares that code with the one saved in Preference. When the current code is
 * strictly greater, it runs the upgrade hook and then saves the new code, so the hook runs once
 * per upgrade.
 */
package com.lanvavia.nnyc.manager

import android.os.Build
import android.util.Log
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.disk.Preference

object VersionManager {
    lateinit var versionName: String
    lateinit var packageName: String
    var versionCode = 0L

    //是否为新版本
    var isNewVersion: Boolean = false

    init {
        readVersionInfo()
    }

    fun checkNewVersion() {
        val oldVersionCode = Preference.appVersionCode
        // Saved 5, current 6 gives true. Equal or lower codes give false and leave the saved value
        // unchanged.
        isNewVersion = versionCode > oldVersionCode
        if (isNewVersion) {
            handleNewVersion(versionCode, oldVersionCode)
            Preference.appVersionCode = versionCode
        }
    }

    private fun handleNewVersion(newVersionCode: Long, oldVersionCode: Long) {
        Log.i(
            Constant.LOG_DEVICES,
            "handleNewVersion isNewVersion=$isNewVersion newVersionCode=$newVersionCode oldVersionCode=$oldVersionCode"
        )
        deleteResourceBy240()
    }

    private fun deleteResourceBy240() {

    }

    private fun readVersionInfo() {
        val p = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        versionName = p.versionName
        packageName = p.packageName
        // API 28 added longVersionCode. Older devices widen the int versionCode.
        versionCode = if (Build.VERSION.SDK_INT >= 28) {
            p.longVersionCode
        } else {
            p.versionCode.toLong()
        }

        Log.i("version:", "readVersionInfo $packageName $versionName $versionCode ")
    }
}

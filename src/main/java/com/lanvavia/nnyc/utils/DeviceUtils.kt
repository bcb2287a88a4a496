/*
 * Reads device and network facts from Build, Settings.Secure, ConnectivityManager and
 * TelephonyManager; most methods default their context to appContext. getDeviceInfo prefers
 * getAndroidID and falls back to a name-based UUID. getIMEI and getIMSI check hasReadPhoneState
 * before touching TelephonyManager, and they also turn a SecurityException into "".
 */
package com.lanvavia.nnyc.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import com.lanvavia.nnyc.common.appContext
import java.util.UUID

/**
 * 设备信息. Values that need READ_PHONE_STATE are "" while that permission is missing.
 */
object DeviceUtils {

    /** 系统版本号, e.g. "9" */
    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""

    /** 手机型号 */
    @JvmStatic
    fun getSystemModel(): String = Build.MODEL ?: ""

    /**
     * Returns the API level as a number, for comparisons such as SDK_INT >= 23.
     */
    @JvmStatic
    fun getSDKVersionCode(): Int = Build.VERSION.SDK_INT

    /**
     * 设备唯一标识: the Android id; when the system gives none, a UUID derived from the build
     * fields, which stays the same on one device.
     */
    @JvmStatic
    fun getDeviceInfo(context: Context): String {
        val androidId = getAndroidID(context)
        if (androidId.isNotEmpty()) return androidId
        // The six build strings are joined without separators, so an unchanged build gives the
        // same string, and nameUUIDFromBytes then gives the same UUID.
        val buildInfo = Build.BRAND + Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.PRODUCT + Build.HARDWARE
        return UUID.nameUUIDFromBytes(buildInfo.toByteArray()).toString()
    }

    /** 当前网络, null without a connection */
    @JvmStatic
    fun getNetInfo(context: Context = appContext): NetworkInfo? {
        // as? turns a missing or unexpected service into null, so the method returns null instead
        // of throwing.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo
    }

    @JvmStatic
    fun getAndroidID(context: Context = appContext): String {
        // A null from Settings.Secure becomes "", which getDeviceInfo treats as having no id.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getIMEI(context: Context = appContext): String {
        if (!hasReadPhoneState(context)) return ""
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            manager?.deviceId ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getIMSI(context: Context = appContext): String {
        if (!hasReadPhoneState(context)) return ""
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            manager?.subscriberId ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }

    /**
     * Only the current grant is checked; nothing is requested here.
     */
    private fun hasReadPhoneState(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED
    }
}

/*
 * Keeps a ConnectivityManager and a WifiManager, fetched once by init, and answers whether an
 * active network is connected, whether it is mobile or Wi-Fi, and the Wi-Fi SSID. init must run
 * first: until then both managers are null and every check reports no connection. The alias
 * functions and NetworkStatus all route to isNetWorkAvailable. getNetworkType builds on that
 * check, and getSsid builds on the type.
 */
package com.renrilin.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

object NetworkUtils {

    private var connectManager: ConnectivityManager? = null
    private var wifiManager: WifiManager ?= null

    enum class NetworkType{
        NETWORK_NONE,
        NETWORK_MOBILE,
        NETWORK_WIFI
    }

    fun init(context: Context){
        connectManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    @SuppressLint("MissingPermission")
    fun isNetWorkAvailable(): Boolean {
        // A null at any step, whether from no init or no active network, yields false.
        return connectManager?.activeNetworkInfo?.isConnected ?: false
    }

    /** Same as [isNetWorkAvailable], under the names the older screens call. */
    fun isConnected(): Boolean = isNetWorkAvailable()

    fun isNetworkAvailable(): Boolean = isNetWorkAvailable()

    fun isNetworkConnected(): Boolean = isNetWorkAvailable()

    /** Java-side static form of the connection checks. */
    object NetworkStatus {
        // JvmStatic lets Java call NetworkUtils.NetworkStatus.isAvailable() directly, without
        // going through INSTANCE.
        @JvmStatic
        fun isAvailable(): Boolean = isNetWorkAvailable()

        @JvmStatic
        fun isConnected(): Boolean = isNetWorkAvailable()
    }

    @SuppressLint("MissingPermission")
    fun getNetworkType(): NetworkType {
        var netType = NetworkType.NETWORK_NONE
        if (isNetWorkAvailable()) {
            // Any other connected type, such as ethernet, matches neither branch and stays
            // NETWORK_NONE.
            when (connectManager?.activeNetworkInfo?.type) {
                ConnectivityManager.TYPE_MOBILE -> {
                    netType = NetworkType.NETWORK_MOBILE
                }
                ConnectivityManager.TYPE_WIFI -> {
                    netType = NetworkType.NETWORK_WIFI
                }
            }
        }
        return netType
    }

    @SuppressLint("MissingPermission")
    fun getSsid(): String? {
        // Off Wi-Fi this returns an empty string; null comes only when the manager or its
        // connectionInfo is null.
        return if (getNetworkType() == NetworkType.NETWORK_WIFI) {
            wifiManager?.connectionInfo?.ssid
        } else {
            ""
        }
    }
}

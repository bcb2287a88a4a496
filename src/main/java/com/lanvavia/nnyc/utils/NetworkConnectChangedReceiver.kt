package com.lanvavia.nnyc.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * 网络状态变化广播. Registered for the connectivity and wifi actions; every broadcast reads the
 * active network and tells the listener connected (with the ConnectivityManager network type) or
 * disconnected.
 */
class NetworkConnectChangedReceiver : BroadcastReceiver() {

    interface NetworkStateChangeListener {
        fun onNetConnected(type: Int)

        fun onNetDisConnect()
    }

    private var networkStateChangeListener: NetworkStateChangeListener? = null

    fun setNetworkStateChangeListener(listener: NetworkStateChangeListener?) {
        networkStateChangeListener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = manager?.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            networkStateChangeListener?.onNetConnected(networkInfo.type)
        } else {
            networkStateChangeListener?.onNetDisConnect()
        }
    }
}

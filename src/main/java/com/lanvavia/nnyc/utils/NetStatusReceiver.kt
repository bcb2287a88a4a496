/*
 * Turns each connectivity broadcast into a NetWorkExtendUtils.NetworkState and passes it to up to
 * two optional listeners. Each listener is set or cleared through its own setter, and a null
 * context ends onReceive without any callback.
 */
package com.lanvavia.nnyc.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Connectivity broadcast receiver of the older screens: on every broadcast it reads the current
 * [NetWorkExtendUtils.NetworkState] and passes it to both listeners it has.
 */
class NetStatusReceiver : BroadcastReceiver() {

    /**
     * Both methods have empty defaults, so an implementer overrides only the one it needs;
     * onReceive calls both with the same state.
     */
    interface NetworkStateListener {
        fun onNetworkStateChanged(networkState: NetWorkExtendUtils.NetworkState) {}
        fun onNetworkChanged(state: NetWorkExtendUtils.NetworkState) {}
    }

    interface OnNetStatusChangeListener {
        fun onNetStatusChange(netType: NetWorkExtendUtils.NetworkState)
    }

    private var networkStateListener: NetworkStateListener? = null
    private var netStatusChangeListener: OnNetStatusChangeListener? = null

    fun setNetworkStateListener(listener: NetworkStateListener?) {
        networkStateListener = listener
    }

    fun setOnNetStatusChangeListener(listener: OnNetStatusChangeListener?) {
        netStatusChangeListener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        // A null result from getAPNType is reported as Common, so listeners never receive null.
        val state = NetWorkExtendUtils.getAPNType(context) ?: NetWorkExtendUtils.NetworkState.Common
        networkStateListener?.onNetworkStateChanged(state)
        networkStateListener?.onNetworkChanged(state)
        netStatusChangeListener?.onNetStatusChange(state)
    }
}

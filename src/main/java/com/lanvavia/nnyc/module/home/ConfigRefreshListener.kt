/*
 * Refreshes the shared config through ConfigManager when a connectivity change reports any state
 * other than NO_NETWORK.
 */
package com.lanvavia.nnyc.module.home

import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.utils.NetStatusReceiver
import com.lanvavia.nnyc.utils.NetWorkExtendUtils

class ConfigRefreshListener : NetStatusReceiver.NetworkStateListener {
    override fun onNetworkChanged(state: NetWorkExtendUtils.NetworkState) {
        if (state != NetWorkExtendUtils.NetworkState.NO_NETWORK) {
            ConfigManager.getInstance().refreshConfig()
        }
    }
}

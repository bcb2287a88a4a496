package com.garrevik.framework.map.helper

import android.content.Context
import com.lanvavia.nnyc.manager.LocationCallback
import com.lanvavia.nnyc.manager.LocationInfo
import com.lanvavia.nnyc.manager.LocationManager

/**
 * One location run for a screen: [start] begins locating and hands each fix to the callback,
 * [destroy] stops it when the screen goes away.
 */
class MapHelper(private val context: Context) {

    fun start(onLocation: (LocationInfo) -> Unit) {
        LocationManager.startLocation(context, object : LocationCallback {
            override fun result(locationInfo: LocationInfo) {
                onLocation(locationInfo)
            }

            override fun start() {
            }

            override fun end() {
            }
        })
    }

    fun destroy() {
        LocationManager.destroy()
    }
}

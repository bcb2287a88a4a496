/*
 * Runs a Baidu location client and sends each fix, as a LocationInfo, to an optional
 * LocationCallback and to a private LiveData. startLocation builds a new client on every call,
 * wires its listener and starts it. destroy stops the client stored last and drops it. Nothing
 * here exposes locationLiveData.
 */
package com.lanvavia.nnyc.manager

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.util.Log

import com.baidu.location.BDLocation
import com.lanvavia.nnyc.common.Constant
import com.google.gson.Gson
import com.garrevik.framework.map.LocationListener
import com.garrevik.framework.map.baidumap.BaiduLocationClient

object LocationManager {
    private var locationClient: BaiduLocationClient? = null
    private val locationLiveData = MutableLiveData<LocationInfo>()

    fun startLocation(context: Context?, listener:LocationCallback? = null){
        context?.let { it ->
            locationClient = BaiduLocationClient(it)
            locationClient?.setLocationListener(object : LocationListener<BDLocation>{
                override fun receive(location: BDLocation) {
                    val info = convertLocationInfo(location)
                    listener?.result(info)
                    // setValue must be called on the main thread, so this line relies on receive
                    // being delivered there.
                    locationLiveData.value = info
                    // Serializes the whole BDLocation with Gson for every fix received.
                    Log.i(Constant.LOG_LOCATION,"location receive location=${Gson().toJson(location)}")
                }

                override fun start() {
                    Log.i(Constant.LOG_LOCATION,"location start....")
                    listener?.start()
                }

                override fun end() {
                   Log.d(Constant.LOG_LOCATION,"location end....")
                   listener?.end()
                }

            })
            locationClient?.start()
        }
    }

    private fun convertLocationInfo(location: BDLocation): LocationInfo{
        return LocationInfo(location.longitude,location.latitude)
    }

    fun destroy(){
        // With no client stored, both lines do nothing.
        locationClient?.stop()
        locationClient = null
    }
}

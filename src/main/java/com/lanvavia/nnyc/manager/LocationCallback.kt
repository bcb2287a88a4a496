/*
 * Receives location results plus start and end notices from LocationManager's client listener.
 */
package com.lanvavia.nnyc.manager

interface LocationCallback {
    fun result(locationInfo:LocationInfo)

    fun start()

    fun end()
}

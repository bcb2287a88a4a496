/*
 * Callback that receives the computed speed of a detected shake.
 */
package com.lanvavia.nnyc.app

interface SensorListener {
    fun onSensor(speed: Double)
}

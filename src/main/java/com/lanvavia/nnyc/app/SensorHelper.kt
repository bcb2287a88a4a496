/*
 * Watches the accelerometer for a shake and then opens the API-domain dialog on an activity held
 * through a WeakReference. registerDebugSensor stores that activity and registers the listener.
 * Each accepted reading is compared with the one kept in lastX, lastY and lastZ, and a shake is
 * reported at most once per second.
 */
package com.lanvavia.nnyc.app

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.lanvavia.nnyc.app.request.ChangeApiDialogHelper
import com.lanvavia.nnyc.common.getAppContext
import java.lang.ref.WeakReference

class SensorHelper {
    private val sensor: SensorManager? =
            getAppContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    private val tag = SensorHelper::class.java.simpleName

    // 两次检测的时间间隔
    private val updateIntervalTime = 100
    // 晃动阈值
    private val speedThreshold = 3000
    // 上次检测时间
    private var lastUpdateTime: Long = 0

    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    private var lastZ: Float = 0.toFloat()


    private var lastCallTime: Long = 0

    /**
     * Held weakly so this helper never keeps the activity alive; once it is collected, or if only
     * register was called, a shake does nothing.
     */
    private val sensorListener = object : SensorListener {
        var activity: WeakReference<Activity>? = null

        override fun onSensor(speed: Double) {
            activity?.get()?.apply {
                ChangeApiDialogHelper.showChangeApiDialog(this)
            }
        }
    }

    /**
     * Does nothing when there is no sensor manager or no accelerometer.
     */
    fun register() {
        sensor?.apply {
            val defaultSensor = this.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            defaultSensor?.apply {
                sensor?.registerListener(sensorEventListener, defaultSensor, SensorManager.SENSOR_DELAY_UI)
            }
        }
    }

    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {

            val currentUpdateTime = System.currentTimeMillis()
            val timeInterval = currentUpdateTime - lastUpdateTime
            // Readings within 100 ms of the last accepted one are dropped without updating the
            // stored values.
            if (timeInterval < updateIntervalTime) {
                return
            }
            lastUpdateTime = currentUpdateTime
            val values = event?.values
            val x = values?.get(0) ?: 0f
            val y = values?.get(1) ?: 0f
            val z = values?.get(2) ?: 0f
            val deltaX = x - lastX
            val deltaY = y - lastY
            val deltaZ = z - lastZ

            lastX = x
            lastY = y
            lastZ = z
            val delta = deltaX * deltaX + deltaY * deltaY +
                    deltaZ * deltaZ
            // Example: a change of 3 on each axis over 100 ms gives sqrt(27) / 100 * 10000 ≈ 5196,
            // above 3000. The first event starts from lastUpdateTime 0, so its interval is huge
            // and its speed near zero.
            val speed = Math.sqrt(delta.toDouble()) / timeInterval * 10000

            // lastCallTime keeps callbacks at least one second apart.
            if (speed > speedThreshold && System.currentTimeMillis() - lastCallTime > 1000) {
                lastCallTime = System.currentTimeMillis()
                sensorListener.onSensor(speed)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    fun unregister() {
        sensor?.unregisterListener(sensorEventListener)

    }


    fun registerDebugSensor(activity: Activity?) {
        sensorListener.activity = WeakReference(activity)
        register()
    }
}

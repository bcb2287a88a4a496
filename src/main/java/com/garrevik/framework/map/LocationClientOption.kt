/*
 * Marker contract for location option classes, nesting the selectable location-mode enum.
 */
package com.garrevik.framework.map

interface LocationClientOption {
    enum class LocationMode {
        Hight_Accuracy,     // 高精度
        Battery_Saving,     // 低功耗
        Device_Sensors        // 仅用设备
    }
}

/*
 * Holds one set of location request settings that outside code can read but not assign, because
 * every setter is private. The nested Builder, which as a nested class may reach those private
 * setters, starts from its own defaults, lets chained calls overwrite any of them, and copies the
 * result into a new instance in build(). An instance made with the public no-argument constructor
 * instead keeps every field null. The companion constants name the coordinate types, one of which
 * is the Builder's default.
 */
package com.garrevik.framework.map.baidumap

import com.garrevik.framework.map.LocationClientOption

class BaiduLocationClientOption: LocationClientOption {
    /**
     * Each field stays null until build() copies a Builder value into it, so readers must allow
     * for null on an instance created without the Builder.
     */
    var locationMode: LocationClientOption.LocationMode? = null
        private set
    var coorType: String? = null
        private set
    var scanSpan: Int? = null
        private set
    var isNeedAddress: Boolean? = null
        private set
    var isNeedLocationDescribe: Boolean? = null
        private set
    var isNeedDeviceDirect: Boolean? = null
        private set
    var isLocationNotify: Boolean? = null
        private set
    var isIgnoreKillProcess: Boolean? = null
        private set
    var isNeedLocationPoiList: Boolean? = null
        private set
    var isIgnoreCacheException: Boolean? = null
        private set
    var isOpenGps: Boolean? = null
        private set
    var isNeedAltitude: Boolean? = null
        private set


    /**
     * Each setter stores its argument and returns this same builder so calls can be chained;
     * calling a setter twice keeps only the last value.
     */
    class Builder {
        /**
         * Defaults are high-accuracy mode and bd09ll coordinates, with address, location
         * description and GPS switched on and every other flag switched off.
         */
        private var locationMode: LocationClientOption.LocationMode = LocationClientOption.LocationMode.Hight_Accuracy
        private var coorType: String = COORTYPE_BD09LL
        /**
         * Zero is the default, and scanSpan() stores any Int unchanged, negative values included,
         * with no range check.
         */
        private var scanSpan: Int? = 0
        private var isNeedAddress: Boolean? = true
        private var isNeedLocationDescribe: Boolean? = true
        private var isNeedDeviceDirect: Boolean? = false
        private var isLocationNotify: Boolean? = false
        private var isIgnoreKillProcess: Boolean? = false
        private var isNeedLocationPoiList: Boolean? = false
        private var isIgnoreCacheException: Boolean? = false
        private var isOpenGps: Boolean? = true
        private var isNeedAltitude: Boolean? = false

        fun locationMode(locationMode: LocationClientOption.LocationMode): Builder {
            this.locationMode = locationMode
            return this
        }

        /**
         * Any string is accepted; it is not checked against the companion constants.
         */
        fun coorType(coorType: String): Builder {
            this.coorType = coorType
            return this
        }

        fun scanSpan(scanSpan: Int): Builder {
            this.scanSpan = scanSpan
            return this
        }

        fun isNeedAddress(isNeedAddress: Boolean): Builder {
            this.isNeedAddress = isNeedAddress
            return this
        }

        fun isNeedLocationDescribe(isNeedLocationDescribe: Boolean): Builder {
            this.isNeedLocationDescribe = isNeedLocationDescribe
            return this
        }

        fun isNeedDeviceDirect(isNeedDeviceDirect: Boolean): Builder {
            this.isNeedDeviceDirect = isNeedDeviceDirect
            return this
        }

        fun isLocationNotify(isLocationNotify: Boolean): Builder {
            this.isLocationNotify = isLocationNotify
            return this
        }

        fun isIgnoreKillProcess(isIgnoreKillProcess: Boolean): Builder {
            this.isIgnoreKillProcess = isIgnoreKillProcess
            return this
        }

        fun isNeedLocationPoiList(isNeedLocationPoiList: Boolean): Builder {
            this.isNeedLocationPoiList = isNeedLocationPoiList
            return this
        }

        fun isIgnoreCacheException(isIgnoreCacheException: Boolean): Builder {
            this.isIgnoreCacheException = isIgnoreCacheException
            return this
        }

        fun isOpenGps(isOpenGps: Boolean): Builder {
            this.isOpenGps = isOpenGps
            return this
        }

        fun isNeedAltitude(isNeedAltitude: Boolean): Builder {
            this.isNeedAltitude = isNeedAltitude
            return this
        }

        /**
         * Copies every builder field into a fresh option. All the values are enums, strings, Ints
         * or Booleans, so changing or reusing the builder afterwards does not alter options
         * already built.
         */
        fun build():BaiduLocationClientOption {
            val locationClientOption = BaiduLocationClientOption()
            locationClientOption.locationMode = locationMode
            locationClientOption.coorType = coorType
            locationClientOption.scanSpan = scanSpan

            locationClientOption.isNeedAddress = isNeedAddress
            locationClientOption.isNeedLocationDescribe = isNeedLocationDescribe
            locationClientOption.isNeedDeviceDirect = isNeedDeviceDirect
            locationClientOption.isLocationNotify = isLocationNotify
            locationClientOption.isIgnoreKillProcess = isIgnoreKillProcess
            locationClientOption.isNeedLocationPoiList = isNeedLocationPoiList
            locationClientOption.isIgnoreCacheException = isIgnoreCacheException
            locationClientOption.isOpenGps = isOpenGps
            locationClientOption.isNeedAltitude = isNeedAltitude
            return locationClientOption
        }
    }

    /**
     * coorType() takes these names; COORTYPE_BD09LL is the Builder default.
     */
    companion object {
        /**
         * 返回经纬度坐标类型，默认bd09ll
         * ①、bd09ll：百度经纬度坐标；
         * ②、gcj02：国测局加密经纬度坐标；
         */
        val COORTYPE_GCJ02 = "gcj02"
        val COORTYPE_BD09LL = "bd09ll"
    }
}

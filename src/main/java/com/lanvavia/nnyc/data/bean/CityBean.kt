/*
 * A city name with its area names, read from the JSON key area.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CityBean(
    @SerializedName("name")
    var name:String = "",
    @SerializedName("area")
    var areaList:List<String> = ArrayList()
)

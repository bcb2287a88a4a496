/*
 * Like CityBean, but each area is an AreaIdBean carrying an id alongside its name.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class CityIdBean(
    @SerializedName("id")
    var id : Long = 0L,
    @SerializedName("name")
    var name:String = "",
    @SerializedName("area")
    var areaList:List<AreaIdBean> = ArrayList()
)

/*
 * Gson maps a province's id, name and "city" array, whose entries become CityIdBean items.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

data class ProvinceIdBean(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("city") var cityList: List<CityIdBean> = ArrayList()

)

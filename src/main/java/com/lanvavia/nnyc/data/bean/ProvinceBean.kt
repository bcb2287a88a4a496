/*
 * Gson maps a province name and its "city" array into CityBean items.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

data class ProvinceBean(
    @SerializedName("name") var name: String = "",
    @SerializedName("city") var cityList: List<CityBean> = ArrayList()

)

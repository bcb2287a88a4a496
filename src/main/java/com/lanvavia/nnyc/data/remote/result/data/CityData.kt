/*
 * Describes a two-level region tree read from JSON: a named entry holds cities, and each city
 * holds plain area name strings.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class CityData(
    @SerializedName("name")
    val name: String,
    @SerializedName("city")
    val city: List<City>
) {
    data class City(
        @SerializedName("name")
        val name: String,
        @SerializedName("area")
        val area: List<String>
    )
}

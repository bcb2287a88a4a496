/*
 * Mutable name and count pair read from JSON "name" and "num", null by default.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class StudyItemData(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("num")
    var num: Int? = null
)

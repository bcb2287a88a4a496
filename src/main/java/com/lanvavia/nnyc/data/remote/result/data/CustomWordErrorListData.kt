/*
 * Groups custom-word records into three lists read from the familiar_list, latest_list and
 * wait_list keys, and any absent list stays null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class CustomWordErrorListData(
    @SerializedName("familiar_list")
    val familiarList: List<CustomWordListData>? = null,
    @SerializedName("latest_list")
    val latestList: List<CustomWordListData>? = null,
    @SerializedName("wait_list")
    val waitList: List<CustomWordListData>? = null
)

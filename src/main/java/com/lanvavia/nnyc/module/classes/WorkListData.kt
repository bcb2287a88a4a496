/*
 * Wraps a JSON payload pairing a hashkey map with a list of WorkData records, both defaulting to
 * empty.
 */
package com.lanvavia.nnyc.module.classes

import com.google.gson.annotations.SerializedName

data class WorkListData(
    @SerializedName("hashkey")
    val hashkey: Map<Long, String>? = emptyMap(),
    @SerializedName("list")
    val list: List<WorkData>? = emptyList(),
)

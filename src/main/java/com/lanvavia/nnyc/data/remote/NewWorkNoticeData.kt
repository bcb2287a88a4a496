/*
 * Gson model with a nick that declares an empty-string default, plus a nullable work name and work
 * id.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class NewWorkNoticeData(
    @SerializedName("nick")
    val nick: String = "",
    @SerializedName("work_name")
    val workName: String? = null,
    @SerializedName("work_id")
    val workId: Long? = null,
)

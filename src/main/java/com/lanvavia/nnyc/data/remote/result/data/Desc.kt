/*
 * Holds one ranking row parsed by Gson, with a nickname, a rank, a correct-answer count and a
 * speed time.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * These fields are non-null in Kotlin, yet Gson can still leave nick null if the key is missing.
 */
data class Desc(
    @SerializedName("correctNum")
    val correctNum: Int,
    @SerializedName("nick")
    val nick: String,
    @SerializedName("ranking")
    val ranking: Int,
    @SerializedName("speedTime")
    val speedTime: Int
)

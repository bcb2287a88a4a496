/*
 * Holds one ranked player's entry decoded by Gson, using camelCase JSON keys rather than the
 * snake_case keys in the neighbouring types.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class CurrentRankingX(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("correctNum")
    val correctNum: Int,
    @SerializedName("nick")
    val nick: String,
    @SerializedName("ranking")
    val ranking: Int,
    @SerializedName("credits")
    val credits: Int,
    @SerializedName("speedTime")
    val speedTime: Int
)

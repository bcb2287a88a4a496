/*
 * Holds a game's settings under snake_case JSON keys, unlike the camelCase keys GameConf reads.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable and default to null; totalNum and timeOut are var and can be changed
 * after parsing.
 */
data class GameConfigData(
        @SerializedName("game_id") val gameId: Long? = null,
        @SerializedName("total_time") val totalTime: Int? = null,
        @SerializedName("total_num") var totalNum: Int? = null,
        @SerializedName("time_out") var timeOut: Int? = null
)

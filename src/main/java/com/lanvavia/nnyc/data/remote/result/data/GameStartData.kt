/*
 * Gson-parsed game start response with the state, start timestamp, game configuration and word
 * entries, each null when its key is missing.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class GameStartData(
    @SerializedName("state") val state: Int? = null,
    @SerializedName("start_time") val startTime: Long? = null,
    @SerializedName("game_conf") var gameConf: GameConfigData? = null,
    @SerializedName("game_content") var gameContent: List<GameContentData>? = null
)

package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable; keys are camelCase, unlike the snake_case keys of GameConfigData.
 */
data class GameConf(
    @SerializedName("gameId")
    val gameId: Int,
    @SerializedName("timeOut")
    val timeOut: Int,
    @SerializedName("totalNum")
    val totalNum: Int,
    @SerializedName("totalTime")
    val totalTime: Int
) : Serializable

/*
 * Describes one game entry parsed by Gson, with its credit limits, a count of times and a
 * start-to-end time window.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * startTime is the only var here, so it is the one field callers can change after parsing.
 */
data class Game(
    @SerializedName("maxCredits")
    val maxCredits: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("needCredits")
    val needCredits: Int,
    @SerializedName("times")
    val times: Int,
    @SerializedName("startTime")
    var startTime: Long,
    @SerializedName("endTime")
    val endTime: Long,
    @SerializedName("gameId")
    val gameId: Int
)

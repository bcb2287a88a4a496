/*
 * Holds per-game settings parsed by Gson and marked Serializable. Three extra fields apply only to
 * the one-stroke drawing game.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * gameId and the next three fields have no defaults, so no no-arg constructor exists. Gson then
 * leaves a missing int key at JVM zero, which matches the declared default of 0.
 */
data class GameConf(
    @SerializedName("gameId")
    val gameId: Int,
    @SerializedName("timeOut")
    val timeOut: Int,
    @SerializedName("totalNum")
    val totalNum: Int,
    @SerializedName("totalTime")
    val totalTime: Int,
    /* 一笔画：本局时长（秒） */
    @SerializedName("duration")
    val duration: Int = 0,
    /* 一笔画：同一单词停留多少秒后显示跳过按钮 */
    @SerializedName("jumpTimes")
    val jumpTimes: Int = 0,
    /* 一笔画：关卡 id */
    @SerializedName("id")
    val id: Int = 0
) : Serializable

/*
 * Gson-annotated record of one game round: start, end and last times, play count, preload time,
 * game id and a mutable list of posted content entries.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * Every parameter is required, so no no-argument constructor exists; the var fields and the
 * mutable list allow values to change after construction.
 */
data class UnicursalGameUploadDate(
    @SerializedName("endTime")
    var endTime: Long,
    @SerializedName("gameContent")
    val gameContent: MutableList<PostGameContent>,
    @SerializedName("gameId")
    var gameId: Int,
    @SerializedName("lastTime")
    var lastTime: Int,
    @SerializedName("startTime")
    var startTime: Long,
    @SerializedName("times")
    var times: Int,
    @SerializedName("preloadTime")
    var preloadTime: Int
) : BaseTaskData()

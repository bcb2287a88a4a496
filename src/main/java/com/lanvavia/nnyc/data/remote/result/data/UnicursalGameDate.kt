/*
 * Game setup response with non-null defaults: a zeroed config, an empty content list and a start
 * time of 0.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class UnicursalGameDate(

    @SerializedName("gameConf")
    val gameConf: GameConf = GameConf(0, 0, 0, 0),

    @SerializedName("gameContent")
    val gameContent: List<GameContent> = ArrayList(),

    @SerializedName("startTime")
    val startTime: Long = 0L
) : BaseTaskData()

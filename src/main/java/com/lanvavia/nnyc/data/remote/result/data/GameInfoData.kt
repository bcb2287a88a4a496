package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * 游戏信息。
 */
data class GameInfoData(
    @SerializedName("game_lined_id")
    val gameLinedId: Long? = null,

    @SerializedName("pre_coin")
    val preCoin: Int? = null,

    @SerializedName("unlock_coin")
    val unlockCoin: Int? = null,  // 解锁需要的金币数

    @SerializedName("end_time")
    val endTime: Long? = null,   // 结束时间的时间戳

    @SerializedName("last_ranking")
    val lastRanking: Int? = null  // 上次游戏的排名
)

package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.lanvavia.nnyc.data.remote.result.RankItem
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 发现页
 */
data class DiscoverData(
    @SerializedName("banners")
    val banners: List<Banner>? = null,

    @SerializedName("currentRankings")
    val currentRankings: List<RankItem>? = null,

    @SerializedName("game")
    val game: DiscoverItem? = null,

    @SerializedName("myGrades")
    val myGrades: Grades? = null,

    @SerializedName("state")
    val state: Int = 0,

    @SerializedName("preState")
    val preState: Int = 0

) : BaseTaskData()

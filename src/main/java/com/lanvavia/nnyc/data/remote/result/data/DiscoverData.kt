package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.lanvavia.nnyc.data.remote.result.RankItem
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 发现页
 */
data class DiscoverData(
    @SerializedName("banners")
    val banners: MutableList<Banner> = ArrayList(),

    @SerializedName("currentRankings")
    val currentRankings: List<RankItem>? = null,

    /* 本期排行榜（前三名之后的进入列表） */
    @SerializedName("rankings")
    val rankings: List<RankItem> = ArrayList(),

    @SerializedName("game")
    val game: DiscoverItem = DiscoverItem(),

    @SerializedName("myGrades")
    val myGrades: Grades = Grades(),

    /* 1 显示往期排行入口 */
    @SerializedName("historyRankFlag")
    val historyRankFlag: Int = 0,

    @SerializedName("state")
    val state: Int = 0,

    @SerializedName("preState")
    val preState: Int = 0

) : BaseTaskData()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 * One row of the discover ranking.
 */
data class RankItem(
    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("answerCount")
    val answerCount: Int = 0,

    @SerializedName("rankFlag")
    val rankFlag: Int = 0,

    @SerializedName("costTime")
    val costTime: Int = 0,

    @SerializedName("rank")
    val rank: Int = 0
) : BaseData()

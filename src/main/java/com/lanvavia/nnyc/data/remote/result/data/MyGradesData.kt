package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 我在上期挑战中的成绩。timeCost 单位为秒
 */
data class MyGradesData(
    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("nickName")
    val nickName: String? = null,

    @SerializedName("rank")
    val rank: Int = 0,

    @SerializedName("answerCount")
    val answerCount: Int = 0,

    @SerializedName("timeCost")
    val timeCost: Int = 0,

    @SerializedName("status")
    val status: Int = 0
) : BaseData()

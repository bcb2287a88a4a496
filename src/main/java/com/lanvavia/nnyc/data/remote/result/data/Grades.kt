package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.data.remote.result.RankItem
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 我在本期挑战中的成绩。status 见 DiscoverFragment.Status
 */
data class Grades(
    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("beanCount")
    val beanCount: Int = 0,

    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("result")
    val result: RankItem = RankItem()
) : BaseData()

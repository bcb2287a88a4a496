package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 发现页本期挑战。时间单位为秒
 */
data class DiscoverItem(
    @SerializedName("gameId")
    val gameId: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("rankType")
    val rankType: Int = 0,

    @SerializedName("beanCost")
    val beanCost: Int = 0,

    @SerializedName("points")
    val points: Int = 0,

    @SerializedName("startTime")
    val startTime: Long = 0,

    @SerializedName("endTime")
    val endTime: Long = 0,

    /* 服务器当前时间，取自返回结果 */
    var time: Long = 0
) : BaseData()

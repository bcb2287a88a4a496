package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * [排行榜] - [榜单排名]
 */
data class MyGradesX(
    /**
     * 头像
     */
    @SerializedName("avatar")
    val avatar: String,
    /**
     * 答对数
     */
    @SerializedName("correctNum")
    val correctNum: Int,
    /**
     * 昵称
     */
    @SerializedName("nick")
    val nick: String,
    /**
     * 榜单排名
     */
    @SerializedName("ranking")
    val ranking: Int,
    /**
     * 用户奖励积分
     */
    @SerializedName("userCredits")
    val userCredits: Int,
    /**
     * 闯关速度
     */
    @SerializedName("speedTime")
    val speedTime: Int,
    /**
     * 闯关状态
     */
    @SerializedName("state")
    val state: Int
)

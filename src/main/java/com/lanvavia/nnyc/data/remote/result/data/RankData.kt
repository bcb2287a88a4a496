package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * [排行榜] - [榜单排名]
 */
open class RankData {
    /**
     * 头像url
     */
    @SerializedName("avatar") val avatar: String? = null

    /**
     * 积分奖励
     */
    @SerializedName("bonus") val bonus: Int? = null

    /**
     * 答对数
     */
    @SerializedName("correct_num") val correctNum: Int? = null

    /**
     * 用户昵称
     */
    @SerializedName("nick") val nick: String? = null

    /**
     * 榜单排名
     */
    @SerializedName("ranking") val ranking: Int? = null

    /**
     * 关卡速度
     */
    @SerializedName("speed_time") val speedTime: Long = 0
}

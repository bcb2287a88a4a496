/*
 * Sign-in payload mapped by Gson: the outer class only wraps the "userSignInInfo" object, whose
 * values all arrive as strings, including the server timestamp and multiplier, so callers convert
 * them before any arithmetic.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

data class UserSignInfoData(
    /**
     * 打卡信息
     */
    @SerializedName("userSignInInfo")
    val userSignInInfo: UserSignConfig,
) {
    /**
     * Extends BaseData, and unlike the settings payload its properties are non-null with no
     * defaults.
     */
    data class UserSignConfig(
        /**
         * 签到奖励配置
         */
        @SerializedName("baseScore")
        val baseScore: List<String>,
        /**
         * 是否打卡
         */
        @SerializedName("userSignIn")
        val userSignIn: String,
        /**
         * 用户积分详情路由
         */
        @SerializedName("userCredits")
        val userCredits: String,
        /**
         * 服务器端时间戳
         */
        @SerializedName("serveTime")
        val serveTime: String,
        /**
         * 倍数奖励
         */
        @SerializedName("multiplierScore")
        val multiplierScore: String,
    ) : BaseData()
}

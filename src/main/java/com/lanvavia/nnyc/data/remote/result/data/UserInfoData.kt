package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class UserInfoData(
    /**
     * 用户资料
     */
    @SerializedName("user")
    val user: User? = null,

    /**
     * 通知
     */
    @SerializedName("notify")
    val notify: Int? = null,
) {

    /**
     * 用户资料
     */
    data class User(
        /**
         * 头像
         */
        @SerializedName("avatar")
        val avatar: String? = null,
        /**
         * 昵称
         */
        @SerializedName("nick")
        val nick: String? = null,
        /**
         * 性别
         */
        @SerializedName("sex")
        val sex: String? = null,
        /**
         * 地区
         */
        @SerializedName("area")
        val area: String? = null,
        /**
         * 手机号码
         */
        @SerializedName("mobile")
        val mobile: String? = null,
        @SerializedName("lastLoginPf")
        val lastLoginPf: String? = null,
        /**
         * 默认学习本id
         */
        @SerializedName("learningBookId")
        val learningBookId: String? = null,
        /**
         * 唯一标示
         */
        @SerializedName("uuid")
        val uuid: String? = null,
        /**
         * 账号绑定
         */
        @SerializedName("userBind")
        val userBind: String? = null,
        /**
         * 生日
         */
        @SerializedName("birthday")
        val birthday: String? = null,
        /**
         * 年级
         */
        @SerializedName("grade")
        val grade: String? = null,
        /**
         * 自我介绍
         */
        @SerializedName("speech")
        val speech: String? = null,
        @SerializedName("punchDays")
        val punchDays: Int? = null,
    )
}

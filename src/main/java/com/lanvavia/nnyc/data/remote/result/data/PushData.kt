package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * [推送消息] Json data
 */
data class PushData(
    /**
     * 通知标题
     */
    @SerializedName("title") var title: String? = null,
    /**
     * 通知内容
     */
    @SerializedName("content") var content: String? = null,
    /**
     * 通知栏跳转 extra data
     */
    @SerializedName("extra") var extra: String? = null
) : Serializable

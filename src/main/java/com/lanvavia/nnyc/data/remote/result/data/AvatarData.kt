package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * @Description: 上传用户头像返回结果
 */
data class AvatarData(
        @SerializedName("avatar")
        val avatar: String
)

package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 分享二维码，图片网络地址
 */
data class ShareQRImageData(
    @SerializedName("image_url")
    val imageUrl: String = ""
)

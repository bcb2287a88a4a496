package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * <p>Title: BannerData</p>
 * <p>Des: banner 信息</p>
 */
data class BannerData(
    @SerializedName("img_url")
    val imgUrl: String? = null,
    @SerializedName("redirect")
    val redirect: String? = null
)

package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 发现页横幅。type 1 打开网页，2 打开本地游戏
 */
data class Banner(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("imageUrl")
    val imageUrl: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("url")
    val url: String = ""
) : BaseData()

package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 单词表
 */
data class BookWord(
    @SerializedName("content")
    val contents: List<Contents>? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("type")
    val type: Int = 0
) : BaseData()

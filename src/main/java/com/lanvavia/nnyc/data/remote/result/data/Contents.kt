package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 多层级数据的第二层
 */
data class Contents(
    @SerializedName("content")
    val content: List<Content>? = null,

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String? = null
) : BaseData()

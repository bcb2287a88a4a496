package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 多层级数据中第三层
 */
data class Content(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("words")
    val words: List<WordList>? = null,

    var sort: Int = 0
) : BaseData()

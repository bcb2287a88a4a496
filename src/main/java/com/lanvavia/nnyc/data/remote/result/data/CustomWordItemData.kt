package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 自定义学习的单个数据
 */
data class CustomWordItemData(
    @SerializedName("bookId")
    val bookId: String? = null,

    @SerializedName("wordId")
    val wordId: String = "",

    val wordInfo: WordsDirectoryData? = null
) : BaseData()

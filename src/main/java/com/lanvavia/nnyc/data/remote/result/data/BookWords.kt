package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 课程的单词集合
 */
data class BookWords(
    @SerializedName("date")
    val date: String? = null,

    @SerializedName("wordIds")
    val wordIds: List<WordId>? = null,

    var wordInfos: List<WordsDirectoryData>? = null
) : BaseData()

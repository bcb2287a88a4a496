package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 自定义学习的单词列表
 */
data class CustomWordsData(
    @SerializedName("wordId")
    val wordId: String,

    var wordInfo: WordsDirectoryData?
) : BaseData()

package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * 表示单个单词的完整数据，包括其位置和释义。
 */
data class GameContentData(
    @SerializedName("word_id")
    val wordId: Long? = null,    // 单词ID

    @SerializedName("word")
    val word: String? = null,      // 单词本身，可以是null

    @SerializedName("nature")
    var nature: String? = null,  // 词性

    @SerializedName("meaning")
    var meaning: String? = null, // 释义

    @SerializedName("row")
    var row: Int? = null,        // 单词所在的行

    @SerializedName("column")
    var column: Int? = null      // 单词所在的列
)

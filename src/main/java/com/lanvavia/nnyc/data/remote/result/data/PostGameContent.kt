package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 * [闯关] - [提交]
 */
data class PostGameContent(
    /**
     * 答案
     */
    @SerializedName("answer")
    var answer: String,
    /**
     * 加密key
     */
    @SerializedName("encryptKey")
    var encryptKey: String,
    /**
     * 词性
     */
    @SerializedName("nature")
    var nature: String,
    /**
     * 单词
     */
    @SerializedName("word")
    var word: String,
    /**
     * 单词id
     */
    @SerializedName("wordId")
    var wordId: Int,
    /**
     * 释意
     */
    var meaning: String
) : BaseData()

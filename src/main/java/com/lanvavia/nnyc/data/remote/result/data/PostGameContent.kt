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
) : BaseData() {
    /**
     * 一笔画：要连出的字母
     */
    @SerializedName("letters")
    var letters: String = ""

    /**
     * 一笔画的一题：答案、单词id、单词、字母、词性、释意
     */
    constructor(answer: String, wordId: Int, word: String, letters: String, wordType: String, meaning: String) :
            this(answer, "", wordType, word, wordId, meaning) {
        this.letters = letters
    }
}

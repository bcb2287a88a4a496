/*
 * Holds one word entry of a game as Gson parses it from the JSON keys in each @SerializedName: the
 * word, its meaning and its part of speech.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * wordId is the only var, so callers can reassign it after parsing; the last four fields default
 * to empty strings.
 */
data class GameContent(
    @SerializedName("encryptKey") val encryptKey: String,
    @SerializedName("error") val error: String,
    @SerializedName("meaning") val meaning: String,// 单词的中文意思
    @SerializedName("nature") val nature: String,
    @SerializedName("word") val word: String,//单词的英文
    @SerializedName("wordId") var wordId: Int,//单词的id
    @SerializedName("name") val name: String = "",//一笔画：关卡名称（见 R.string.GameValue）
    @SerializedName("letters") val letters: String = "",//一笔画：要连出的字母（答案）
    @SerializedName("rightAnswer") val rightAnswer: String = "",//一笔画：九个点上的字母
    @SerializedName("wordType") val wordType: String = ""//一笔画：词性
)

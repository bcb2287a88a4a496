package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 当前的复习配置信息
 */
data class ConfigData(
    //复习方式
    @SerializedName("step")
    val step : Int? = 0,
    //复习的单词id
    @SerializedName("word_ids")
    val wordIds : List<Long>? = listOf()
)

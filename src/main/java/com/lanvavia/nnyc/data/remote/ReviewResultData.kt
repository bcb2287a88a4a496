/*
 * Carries the summary of a finished review as parsed by Gson: word counts, images, score, plan
 * status and the words still needing work. Every property is nullable and defaults to null.
 */
package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their JSON keys: remain_words_num fills reminderWord and list
 * fills needEnhanceWordList. isShowCoin is the only var, so it alone can change after parsing.
 */
data class ReviewResultData(
    @SerializedName("all_words_num")
    val allWordsNum: Int? = null,
    @SerializedName("background_img")
    val backgroundImg: String? = null,
    @SerializedName("code_img")
    val codeImg: String? = null,
    @SerializedName("is_show_coin")
    var isShowCoin: Int? = null,
    @SerializedName("count_status")
    val countStatus: Int? = null,
    @SerializedName("know_words_num")
    val knowWordsNum: Int? = null,
    @SerializedName("remain_words_num")
    val reminderWord: Int? = null,
    @SerializedName("learn_type")
    val learnType: Int? = null,
    //复习计划名称
    @SerializedName("learn_name")
    val reviewPlanName: String? = null,
    @SerializedName("list")
    val needEnhanceWordList: List<WordModel>? = null,
    @SerializedName("plan_status")
    val planStatus: Int? = null,
    //得分
    @SerializedName("score")
    val score: Int? = null,
    @SerializedName("which_people")
    val whichPeople: Int? = null
)

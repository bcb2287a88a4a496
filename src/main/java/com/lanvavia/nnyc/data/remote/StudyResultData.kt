package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * description:训练结果
 */
data class StudyResultData(
    @SerializedName("count_status")
    var countStatus: Int,
    @SerializedName("study_day")
    var studyDay: Int,
    @SerializedName("all_words_num")
    var wordsNum: Int,
    @SerializedName("learn_words_num")
    var learnWordsNum: Int,
    @SerializedName("know_words_num")
    var knowWordsNum: Int,
    @SerializedName("is_show_coin")
    var isShowCoin: Int? = null,
    @SerializedName("list")
    var list: ArrayList<UnitData>,
    @SerializedName("which_people")
    val whichPeople: Int? = null,
    @SerializedName("activity_clock_notice")
    val activityClockNotice: Int? = null
)

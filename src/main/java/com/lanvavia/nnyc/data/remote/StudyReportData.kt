package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.data.UserInfo
import com.google.gson.annotations.SerializedName

/**
 * description:学习报告
 */
data class StudyReportData(
    /*用户信息*/
    @SerializedName("user_info")
    var userInfo: UserInfo? = null,
    /*当前日期*/
    @SerializedName("current_date")
    var currentDate: Long? = null,
    @SerializedName("reg_day")
    var regDay: Int? = null,
    /*学习时长*/
    @SerializedName("study_duration")
    var studyDuration: Int? = null,
    /*新单词数量*/
    @SerializedName("new_word_num")
    var newWordNum: Int? = null,
    /*复习单词数量*/
    @SerializedName("review_word_num")
    var reviewWordNum: Int? = null,
    @SerializedName("study_fruits")
    var studyFruits: StudyFruitsData? = null,
    @SerializedName("study_items")
    var studyItems: List<StudyItemData>? = null,
    @SerializedName("study_analysis")
    var studyAnalysis: StudyAnalysisData? = null,
    /*徽章*/
    @SerializedName("badge")
    var badge: List<String>? = null
)

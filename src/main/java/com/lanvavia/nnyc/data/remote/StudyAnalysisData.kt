package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

//学习统计
data class StudyAnalysisData(
    //单词总数
    @SerializedName("word_total")
    var wordTotal: Int? = null,
    //单词排名
    @SerializedName("word_ranking")
    var wordRanking: Int? = null,
    //打卡总数
    @SerializedName("clock_total")
    var clockTotal: Int? = null,
    //打卡排名
    @SerializedName("clock_ranking")
    var clockRanking: Int? = null,
)

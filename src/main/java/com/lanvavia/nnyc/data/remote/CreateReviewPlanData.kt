package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 复习数据
 */
data class CreateReviewPlanData(
    /**
     * 当前的复习巩固内容
     */
    @SerializedName("cur_words")
    val curWords: List<WordListWithUnitInfo>?=null,
    /**
     * 可供选择的复习的内容
     */
    @SerializedName("list")
    val list: ArrayList<CreateReviewPlanBookData>?=null
)

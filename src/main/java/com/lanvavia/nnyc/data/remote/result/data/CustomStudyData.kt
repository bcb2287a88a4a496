package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 自定义学习数据
 */
data class CustomStudyData(
    @SerializedName("learnTime")
    val learnTime: Int = 0,

    @SerializedName("words")
    val words: List<CustomWordItemData> = ArrayList(),

    var customWords: MutableList<CustomWordsData> = ArrayList()
) : BaseTaskData()

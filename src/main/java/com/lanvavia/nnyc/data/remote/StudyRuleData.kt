package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

/**
 * description:学习步骤
 */
data class StudyRuleData(
    @SerializedName("word")
    var word: StudyWordData? = null,
    @SerializedName("start")
    val start: String? = null,
    @SerializedName("list")
    var list: LinkedList<StudyStepData>? = LinkedList()
)

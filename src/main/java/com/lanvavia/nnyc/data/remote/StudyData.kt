/*
 * Gson model for one study setup, with a default for each field the JSON omits.
 */
package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.data.remote.result.data.StudyRuleType
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.google.gson.annotations.SerializedName
import java.util.LinkedList

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses, keeping
 * these defaults for absent keys.
 */
data class StudyData(
    @SerializedName("learn_rule")
    val learnRule: String? = StudyRuleType.P0.type,
    @SerializedName("review_type")
    val studyType: Int = StudyTaskType.STUDY.type,
    @SerializedName("review_id")
    val reviewId: Long? = 0L,
    @SerializedName("new_word_num")
    val newWordNum: Int? = 0,
    @SerializedName("review_word_num")
    val reviewWordNum: Int? = 0,
    @SerializedName("rule_list")
    val ruleList: LinkedList<StudyRuleData>? = LinkedList(),
)

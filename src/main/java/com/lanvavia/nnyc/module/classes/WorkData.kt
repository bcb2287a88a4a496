/*
 * Holds one work record decoded from JSON by Gson, with each property bound to a snake_case key
 * through @SerializedName. Every property is nullable, so readers must handle missing values, and
 * the two collections default to empty rather than null.
 */
package com.lanvavia.nnyc.module.classes

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implementing Serializable lets an instance go through Java object serialization, which succeeds
 * only if the list and map held in bookIdList and hashkey are serializable. As a data class,
 * equality and copy cover every property.
 */
data class WorkData(
    // 作业ID
    @SerializedName("work_id")
    val workId: Long? = null,

    // 单元ID
    @SerializedName("unit_id")
    val unitId: Long? = null,

    // 班级ID
    @SerializedName("class_id")
    val classId: Long? = null,

    // 学生ID
    @SerializedName("student_id")
    val studentId: Long? = null,

    // 教材ID集合
    @SerializedName("book_id_list")
    val bookIdList: List<Long>? = emptyList(),

    // 作业类型
    @SerializedName("type")
    val type: Int? = null,

    // 作业状态
    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("no_status")
    val noStatus: Int? = null,

    // 作业进度
    @SerializedName("progress")
    val progress: Int? = null,

    // 作业名称
    @SerializedName("work_name")
    val workName: String? = null,

    // 班级名称
    @SerializedName("class_name")
    val className: String? = null,

    // 天数
    @SerializedName("day_num")
    val dayNum: Int? = null,

    // 打卡天数
    @SerializedName("clock_day_num")
    val clockDayNum: Int? = null,

    // 日期描述
    @SerializedName("date_desc")
    val dateDesc: String? = null,

    // 学习天数
    @SerializedName("study_days")
    val studyDays: Int? = null,

    // 学习的单词数
    @SerializedName("study_words")
    val studyWords: Int? = null,

    @SerializedName("hashkey")
    val hashkey: Map<Long, String>? = emptyMap(),

) : Serializable

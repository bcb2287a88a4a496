package com.lanvavia.nnyc.module.classes

import com.google.gson.annotations.SerializedName

/**
 * 班级详情信息数据
 */
data class ClassDetailData(
    @SerializedName("class_code")
    val classCode: String? = null,
    @SerializedName("class_name")
    val className: String? = null,
    @SerializedName("school_name")
    val schoolName: String? = null,
    @SerializedName("count_student")
    val countStudent: Int? = null,
    @SerializedName("student_info")
    val studentInfo: List<StudentInfo>? = emptyList()
)

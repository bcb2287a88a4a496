/*
 * Gson-mapped student record; each field stays null when its JSON key is absent, and only rank can
 * be reassigned after parsing.
 */
package com.lanvavia.nnyc.module.classes

import com.google.gson.annotations.SerializedName

data class StudentInfo(

    @SerializedName("nick")
    val nick: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("student_id")
    val studentId: Long? = null,

    @SerializedName("study_day")
    val studyDay: Int? = null,

    @SerializedName("rank")
    var  rank: Int? = null
)

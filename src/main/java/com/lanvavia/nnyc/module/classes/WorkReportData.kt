/*
 * Holds one work report parsed by Gson, mapping snake_case JSON keys to a student's name, grade,
 * accuracy, finish date and a list of WordInfo entries.
 */
package com.lanvavia.nnyc.module.classes

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default; a key missing from the JSON keeps it, but an explicit null still sets
 * the field to null.
 */
data class WorkReportData(@SerializedName(value = "student_name") val studentName: String? = null,
                          @SerializedName(value = "grade") val grade: String? = null,
                          @SerializedName(value = "accuracy") val accuracy: Int? = null,
                          @SerializedName(value = "finish_work_date") val finishWorkDate: String? = null,
                          @SerializedName(value = "list") val list: List<WordInfo>? = emptyList())

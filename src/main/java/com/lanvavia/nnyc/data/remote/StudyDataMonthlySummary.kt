/*
 * Month totals read by Gson: study days, study duration and studied words, each null when absent.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class StudyDataMonthlySummary(
    @SerializedName("study_days")
    val studyDays: Int?,
    @SerializedName("study_duration")
    val studyDuration: Int?,
    @SerializedName("study_words")
    val studyWords: Int?
)

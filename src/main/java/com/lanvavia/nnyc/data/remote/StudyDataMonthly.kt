/*
 * Gson model for a month: the daily brief entries under "study_detail" plus one summary object.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class StudyDataMonthly(
    @SerializedName("study_detail")
    val studyDataList: List<StudyDataDailyBrief>?,
    @SerializedName("summary")
    val summary: StudyDataMonthlySummary?
)

/*
 * Gson model for one day's study, pairing a date and duration with separate review and study word
 * lists, each possibly null.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class StudyDataDaily(
    @SerializedName("date")
    val date: Long?,
    @SerializedName("review_item")
    val reviewItem: List<WordListStudyDaily>?,
    @SerializedName("study_duration")
    val studyDuration: Int?,
    @SerializedName("study_item")
    val studyItem: List<WordListStudyDaily>?
)

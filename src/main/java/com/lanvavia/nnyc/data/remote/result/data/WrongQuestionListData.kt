/*
 * Parses the "spotCheck" key into a nullable list of StudyQuestionListData question entries.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class WrongQuestionListData(
    @SerializedName("spotCheck") val questions: List<StudyQuestionListData.QuestionsData>? = null
) : BaseTaskData()

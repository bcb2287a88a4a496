/*
 * Holds the list of review questions. Gson reads it from the JSON key reviewWords, and it is null
 * when the key is absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class ReviseQuestionListData(@SerializedName("reviewWords")
                                  val reviewQuestion: List<StudyQuestionListData.QuestionsData>? = null) :
    BaseTaskData()

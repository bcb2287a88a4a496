/*
 * Study progress position: book, unit, question and its index, plus a learn status. Lowercase JSON
 * keys map onto camel-case properties, and the ids are kept as strings.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class SaveStudyProgress(@SerializedName("bookid")
val booId: String = "",
@SerializedName("unitid")
val unitId: String = "",
@SerializedName("questionid")
val questionId: String = "",
@SerializedName("questionidx")
val questionIndex: String = "",
@SerializedName("learn_status")
val learnedStatus: Int = 0) : BaseTaskData()

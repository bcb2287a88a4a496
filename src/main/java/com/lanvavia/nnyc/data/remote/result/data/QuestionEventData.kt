/*
 * Holds book, word and question ids, a question type, start and finish values as strings, an
 * isAnswer Int and a questionKey, plus a list of QuestionAnswerData entries. Every parameter
 * defaults to null, so a no-argument constructor exists. Neither class declares its own equals or
 * hashCode.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class QuestionEventData(
        @SerializedName("bookId") var bookId: String? = null,
        @SerializedName("wordId") var wordId: String? = null,
        @SerializedName("questionId") var questionId: String? = null,
        @SerializedName("questionType") var questionType: String? = null,
        @SerializedName("question") var question: List<QuestionAnswerData>? = null,
        @SerializedName("learnStart") var learnStart: String? = null,
        @SerializedName("learnFinish") var learnFinish: String? = null,
        @SerializedName("isAnswer") var isAnswer: Int? = null,
        @SerializedName("questionKey") var questionKey: String? = null
) : BaseTaskData() {
    /**
     * isRight and questionTip are nullable Int rather than Boolean, so null means unset and any
     * number is accepted. learnTime is a Long.
     */
    class QuestionAnswerData(
            @SerializedName("isRight") var isRight: Int? = null,
            @SerializedName("questionTip") var questionTip: Int? = null,
            @SerializedName("learnTime") var learnTime: Long? = null,
            @SerializedName("result") var result: String? = null
    ) : BaseData()
}

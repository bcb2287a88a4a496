/*
 * Pairs a batch of questions with group info, both typed from StudyQuestionListData. isFinish is a
 * nullable Boolean, so callers must handle true, false and absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class QuestionReportData(
        @SerializedName("questions") var questions: NextQuestionData? = null,
        @SerializedName("groupInfo") var groupInfo: StudyQuestionListData.GroupInfo? = null
) : BaseTaskData() {
    class NextQuestionData(
            @SerializedName("isFinish") var isFinish: Boolean? = null,
            @SerializedName("data") var data: List<StudyQuestionListData.QuestionsData>? = null
    ) : BaseData()
}

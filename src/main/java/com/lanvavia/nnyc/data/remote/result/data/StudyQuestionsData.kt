/*
 * Parses one group of study questions. questionsList holds the batch and its finished flag, and
 * groupInfo names the group. StudyQuestionReportData reuses the nested QuestionBatch and
 * StudyGroupInfo for the next group.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 学习题目（一组）
 */
data class StudyQuestionsData(
    @SerializedName("questionsList")
    val questionsList: QuestionBatch? = null,

    @SerializedName("groupInfo")
    val groupInfo: StudyGroupInfo? = null
) : BaseTaskData() {

    /**
     * finished is true once the last group is done; questions is then empty.
     */
    data class QuestionBatch(
        @SerializedName("finished")
        val finished: Boolean? = null,

        @SerializedName("questions")
        val questions: List<StudyQuestionListData.QuestionsData>? = null
    ) : BaseData()

    /**
     * Both fields are null when the JSON omits them.
     */
    data class StudyGroupInfo(
        @SerializedName("groupId")
        val groupId: String? = null,

        @SerializedName("title")
        val title: String? = null
    ) : BaseData()
}

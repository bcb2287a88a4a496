package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 学习题目上报后的下一组题目
 */
data class StudyQuestionReportData(
    @SerializedName("nextQuestion")
    val nextQuestion: StudyQuestionsData.QuestionBatch? = null,

    @SerializedName("groupInfo")
    val groupInfo: StudyQuestionsData.StudyGroupInfo? = null
) : BaseTaskData()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionReportData
import com.google.gson.annotations.SerializedName

/**
 * @Description: 学习题目上报返回结果
 */
class StudyQuestionReportResult : DataResult<StudyQuestionReportData>() {
    /**
     * Whether the server has a message for the user with this report.
     */
    @SerializedName("message")
    var message: Boolean? = null
}

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.QuestionReportData
import com.google.gson.annotations.SerializedName

/**
 * @Description: 默写上报返回结果
 */
class DictationReportResult : DataResult<QuestionReportData>() {
    /**
     * Whether the server has a notice for the user with this answer.
     */
    @SerializedName("notice")
    var notice: Boolean? = null
}

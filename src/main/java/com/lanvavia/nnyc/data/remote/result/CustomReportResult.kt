package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.QuestionReportData
import com.google.gson.annotations.SerializedName

/**
 * @Description: 自定义学习上报返回结果
 */
class CustomReportResult : DataResult<QuestionReportData>() {
    /**
     * Whether the list is still being studied (false once it was finished elsewhere).
     */
    @SerializedName("status")
    var status: Boolean? = null
}

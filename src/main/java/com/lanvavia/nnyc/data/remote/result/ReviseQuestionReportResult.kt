package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.ReviseQuestionReportData

/**
 * @Description: 复习题目上报返回结果
 */
class ReviseQuestionReportResult : DataResult<ReviseQuestionReportData>()

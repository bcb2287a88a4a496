package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.StudyReportData

/**
 * <p>Title: StudyReportResult</p>
 *
 * @Description: 一周学习报告
 */
class StudyReportResult : DataResult<StudyReportData>()

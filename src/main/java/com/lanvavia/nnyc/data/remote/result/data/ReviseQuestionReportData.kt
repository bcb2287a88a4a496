/*
 * Result type for a review report. Neither this class nor ReportData declares any fields of its
 * own.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData

class ReviseQuestionReportData : BaseTaskData() {
    class ReportData : BaseData()
}

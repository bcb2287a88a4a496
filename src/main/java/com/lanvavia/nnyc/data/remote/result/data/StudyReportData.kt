/*
 * Wraps a learnReport object of four nullable strings and lets callers test whether its text is
 * blank.
 */
package com.lanvavia.nnyc.data.remote.result.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class StudyReportData(
    @SerializedName("learnReport") val learnReport: LearnReport
) {
    class LearnReport(
        @SerializedName("title") val title: String?,
        @SerializedName("level") val level: String?,
        @SerializedName("report_url") val reportUrl: String?,
        @SerializedName("content") val content: String?
    ) {
        /**
         * TextUtils.isEmpty treats null and "" alike, so this is true only when title, level and
         * content are all null or empty; reportUrl is not checked, so a report with only a URL
         * still counts as empty.
         */
        fun isEmpty(): Boolean {
            return TextUtils.isEmpty(title) && TextUtils.isEmpty(level)
                    && TextUtils.isEmpty(content)
        }
    }
}

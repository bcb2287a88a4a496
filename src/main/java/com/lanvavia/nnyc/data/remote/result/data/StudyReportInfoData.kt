/*
 * Study report response with four optional sections. Non-null getters fall back to a new empty
 * object whenever a section is missing, so callers never branch on null, but each read of a
 * missing section builds a fresh instance.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class StudyReportInfoData(
    @SerializedName("firstReport")
    val firstReport: FirstReport? = null,

    @SerializedName("nationReport")
    val nationReport: NationReport? = null,

    @SerializedName("userInfo")
    val userInfo: UserInfo? = null,

    @SerializedName("userReport")
    val userReport: UserReport? = null
) : BaseTaskData() {
    //学习报告页的叫法：我、全国平均、第一名、用户
    val me: UserReport
        get() = userReport ?: UserReport()

    val average: NationReport
        get() = nationReport ?: NationReport()

    val first: FirstReport
        get() = firstReport ?: FirstReport()

    /**
     * The fallback passes null for both UserInfo constructor arguments.
     */
    val user: UserInfo
        get() = userInfo ?: UserInfo(null, null)
}

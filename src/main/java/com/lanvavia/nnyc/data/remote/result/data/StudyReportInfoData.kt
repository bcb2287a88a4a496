package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * Each report part is nullable and stays null when its key is missing.
 */
data class StudyReportInfoData(
    @SerializedName("firstReport")
    val firstReport: FirstReport? = null,

    @SerializedName("nationReport")
    val nationReport: NationReport? = null,

    @SerializedName("userInfo")
    val userInfo: UserInfo? = null,

    @SerializedName("userReport")
    val userReport: UserReport? = null
) : BaseTaskData()

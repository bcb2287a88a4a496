/*
 * Brief per-day entry: JSON "date" is read into timestamp, alongside a status code.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StudyDataDailyBrief(
    @SerializedName("date")
    val timestamp: Long?,
    @SerializedName("status")
    val status: Int?
):Serializable

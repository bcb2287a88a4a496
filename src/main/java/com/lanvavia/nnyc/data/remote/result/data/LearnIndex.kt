/*
 * Holds one date-value pair, with date as a Long and value as a Float, both defaulting to zero.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class LearnIndex(
    @SerializedName("date")
    val date: Long = 0,
    @SerializedName("value")
    val value: Float = 0f
): BaseTaskData()

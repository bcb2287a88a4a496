/*
 * Parses a learning report where every field defaults to zero, and adds three read-only aliases
 * that rename stored fields without holding any state.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class FirstReport(
    @SerializedName("clock")
    val clock: Int = 0,
    @SerializedName("correctRatio")
    val correctRatio: Double = 0.0,
    @SerializedName("learnTime")
    val learnTime: Float = 0.0f,
    @SerializedName("learned")
    val learned: Int = 0,
    @SerializedName("answerNum")
    val answerNum: Int = 0,
    @SerializedName("learnDays")
    val learnDays : Int = 0
) : BaseTaskData() {
    //学习报告页的叫法
    val studyTime: Float
        get() = learnTime

    val accuracy: Double
        get() = correctRatio

    /**
     * Converts the integer clock count to Float, so a clock of 5 reads as 5.0.
     */
    val punchTime: Float
        get() = clock.toFloat()
}

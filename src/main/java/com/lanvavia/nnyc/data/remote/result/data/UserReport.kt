package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * The numeric fields are non-null primitives, so a missing key leaves 0 rather than null. A real
 * zero cannot be told apart from an absent value.
 */
data class UserReport(
    @SerializedName("ability")
    var ability: Ability? = null,
    @SerializedName("clock")
    var clock: Int = 0,
    @SerializedName("correctRatio")
    var correctRatio: Double = 0.0,
    @SerializedName("learnIndex")
    var learnIndex: List<LearnIndex>? = null,
    @SerializedName("learnSpeed")
    var learnSpeed: Float = 0f,
    @SerializedName("learnTime")
    var learnTime: Float = 0f,
    @SerializedName("learned")
    var learned: Int = 0,
    @SerializedName("overall")
    var overall: List<Overall>? = null,
    @SerializedName("answerNum")
    var answerNum: Int = 0,
    @SerializedName("learnDays")
    var learnDays: Int = 0
) : BaseTaskData()

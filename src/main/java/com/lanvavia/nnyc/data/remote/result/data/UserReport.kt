/*
 * Holds a learning report parsed by Gson, with numeric fields defaulting to zero and the two lists
 * nullable; read-only properties expose the same values under the report page's names.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class UserReport(
    @SerializedName("ability")
    var ability: Ability = Ability(),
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
) : BaseTaskData() {
    //学习报告页的叫法
    val learnIndices: List<LearnIndex>
        get() = learnIndex ?: emptyList()

    /**
     * Unlike learnIndices, which swaps null for an empty list, overalls passes null through, so
     * callers must check it.
     */
    val overalls: List<Overall>?
        get() = overall

    val studyTime: Float
        get() = learnTime

    val accuracy: Double
        get() = correctRatio

    /**
     * clock is an Int and is widened to Float here, so 3 becomes 3.0f.
     */
    val punchTime: Float
        get() = clock.toFloat()

    val speed: Float
        get() = learnSpeed

    val wordCount: Int
        get() = learned
}

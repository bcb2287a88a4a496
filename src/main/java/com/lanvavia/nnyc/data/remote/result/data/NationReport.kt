/*
 * Carries seven stored averages read from JSON and exposes five of them again under second names
 * through read-only getters. The getters only read the stored fields, so a value set on aLearnTime
 * shows at once in studyTime. Equality, hashing and toString cover only the seven stored fields.
 * aAnswerNum and aLearnDays have no second name.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class NationReport : BaseTaskData() {
    @SerializedName("aClock")
    var aClock: Int = 0
    @SerializedName("aCorrectRatio")
    var aCorrectRatio: Double = 0.toDouble()
    @SerializedName("aLearnSpeed")
    var aLearnSpeed: Float = 0.toFloat()
    @SerializedName("aLearnTime")
    var aLearnTime: Float = 0.toFloat()
    @SerializedName("aLearned")
    var aLearned: Int = 0
    @SerializedName("aAnswerNum")
    var aAnswerNum: Int = 0
    @SerializedName("aLearnDays")
    var aLearnDays: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NationReport) return false

        if (aClock != other.aClock) return false
        // compareTo on primitive Double and Float behaves like Double.compare, so NaN matches NaN
        // and 0.0 differs from -0.0. This agrees with the hashCode calls below.
        if (aCorrectRatio.compareTo(other.aCorrectRatio) != 0) return false
        if (aLearnSpeed.compareTo(other.aLearnSpeed) != 0) return false
        if (aLearnTime.compareTo(other.aLearnTime) != 0) return false
        if (aLearned != other.aLearned) return false
        if (aAnswerNum != other.aAnswerNum) return false
        if (aLearnDays != other.aLearnDays) return false

        return true
    }

    //学习报告页的叫法（全国平均）
    val studyTime: Float
        get() = aLearnTime

    val accuracy: Double
        get() = aCorrectRatio

    val punchTime: Float
        get() = aClock.toFloat()

    val speed: Float
        get() = aLearnSpeed

    val wordCount: Int
        get() = aLearned

    override fun hashCode(): Int {
        var result = aClock
        result = 31 * result + aCorrectRatio.hashCode()
        result = 31 * result + aLearnSpeed.hashCode()
        result = 31 * result + aLearnTime.hashCode()
        result = 31 * result + aLearned
        result = 31 * result + aAnswerNum
        result = 31 * result + aLearnDays
        return result
    }

    override fun toString(): String {
        return "NationReport(aClock=$aClock, aCorrectRatio=$aCorrectRatio, aLearnSpeed=$aLearnSpeed, aLearnTime=$aLearnTime, aLearned=$aLearned, answerNum=$aAnswerNum, learnDays=$aLearnDays)"
    }

}

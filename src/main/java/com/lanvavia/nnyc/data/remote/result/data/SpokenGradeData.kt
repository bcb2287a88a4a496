/*
 * Spoken grading result. SpeechxRes holds a status string and a SpokenGradeInfo with a score, a
 * result and per-item details. The status and each detail's type are compared as strings to
 * produce the boolean flags.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class SpokenGradeData(@SerializedName("speechxres")
                           val speechxres: SpeechxRes? = null) : BaseTaskData() {

    class SpeechxRes(@SerializedName("status")
                     val status: String? = null,
                     @SerializedName("res")
                     val res: SpokenGradeInfo? = null) :
            BaseData() {

        companion object

        /**
         * Only "1" counts as success and only "0" as failure. A null or any other status makes
         * both flags false.
         */
        val isSuccess: Boolean
            get() = "1" == status

        val isFailure: Boolean
            get() = "0" == status
    }

    data class SpokenGradeInfo(@SerializedName("score")
                               val score: String? = null,
                               @SerializedName("result")
                               val result: String? = null,
                               @SerializedName("details")
                               val details: List<SpokenDetail>? = null) : BaseData()

    data class SpokenDetail(@SerializedName("name")
                            val name: String? = null,
                            @SerializedName("type")
                            val type: String? = null) : BaseData() {

        companion object

        /**
         * Exact, case-sensitive match, so "correct" or null gives false. isRight returns this same
         * value.
         */
        val isCorrect: Boolean
            get() = "Correct" == type

        //跟读结果页的叫法
        val isRight: Boolean
            get() = isCorrect

        val text: String?
            get() = name

    }
}

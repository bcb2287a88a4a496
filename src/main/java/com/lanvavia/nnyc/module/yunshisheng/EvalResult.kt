/*
 * Top level of the evaluation JSON that onStop parses: overall score, evaluation type, version,
 * speed and the list of lines.
 */
package com.lanvavia.nnyc.module.yunshisheng

import com.google.gson.annotations.SerializedName

data class EvalResult (
    @SerializedName("EvalType") val evalType: String? = "",
    @SerializedName("lines") val lines: List<EvalLine>? = emptyList(),
    @SerializedName("score") val score: Float? = 0f,
    @SerializedName("standardScore") val standardScore: Int? = 0,
    @SerializedName("version") val version: String? = "",
    @SerializedName("voiceSpeed") val voiceSpeed: Double? = 0.0
)

/*
 * Scores one word inside an EvalLine, with its timing, phonetic text, stress, type and volume as
 * read from JSON.
 */
package com.lanvavia.nnyc.module.yunshisheng

import com.google.gson.annotations.SerializedName

/**
 * An explicit JSON null still overrides these defaults.
 */
data class EvalWord (
        @SerializedName("begin") val begin: Double? = 0.0,
        @SerializedName("end") val end: Double? = 0.0,
        @SerializedName("phonetic") val phonetic: String? = "",
        @SerializedName("score") val score: Double? = 0.0,
        @SerializedName("StressOfWord") val stressOfWord: Int? = 0,
        @SerializedName("text") val text: String? = "",
        @SerializedName("type") val type: Int? = 0,
        @SerializedName("volume") val volume: Double? = 0.0
)

/*
 * Carries one evaluated line parsed from the result JSON: its timing, sub-scores, texts and
 * per-word results.
 */
package com.lanvavia.nnyc.module.yunshisheng

import com.google.gson.annotations.SerializedName

/**
 * All properties have defaults, so a no-argument constructor exists and keys absent from the JSON
 * keep these defaults.
 */
data class EvalLine (
    @SerializedName("begin") val begin: Int? = 0,
    @SerializedName("businessLevel") val businessLevel: String? = "",
    @SerializedName("end") val end: Double? = 0.0,
    @SerializedName("fluency") val fluency: Double? = 0.0,
    @SerializedName("integrity") val integrity: Double? = 0.0,
    @SerializedName("pronunciation") val pronunciation: Double? = 0.0,
    @SerializedName("sample") val sample: String? = "",
    @SerializedName("score") val score: Double? = 0.0,
    @SerializedName("standardScore") val standardScore: Int? = 0,
    @SerializedName("usertext") val usertext: String? = "",
    @SerializedName("voiceSpeed") val voiceSpeed: Double? = 0.0,
    @SerializedName("words") val words: List<EvalWord>? = emptyList()
)

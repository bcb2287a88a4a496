/*
 * Describes progress in the current study book: book and unit ids, days and words learned, and a
 * unit label.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Numeric fields default to zero and learningUnit to an empty string when a key is absent.
 */
data class UserStudyBookInfo(
    @SerializedName("book_id")
    val bookId: Long? = 0,
    @SerializedName("unit_id")
    val unitId: Long? = 0,
    @SerializedName("learned_days")
    val learnedDays: Int? = 0,
    @SerializedName("learned_words")
    val learnedWords: Int? = 0,
    @SerializedName("learning_unit")
    val learningUnit: String? = "",
)

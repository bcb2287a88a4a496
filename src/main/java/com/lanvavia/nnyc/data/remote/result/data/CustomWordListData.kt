/*
 * Holds a word-list entry read from JSON with Gson. It extends WordModel with server flags kept as
 * nullable ints and two plain booleans for local selection state.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and Gson then
 * keeps isMask true and isChecked false when the JSON omits them.
 */
data class CustomWordListData(
    @SerializedName("is_learn") val isLearn: Int? = null,
    @SerializedName("book_hash") val bookHash: String? = "",
    @SerializedName("is_synthesis")val isSynthesis: Int? = null,
    var isMask: Boolean = true,
    var isChecked: Boolean = false
): WordModel()

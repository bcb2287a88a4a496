/*
 * Word-list quota counters and a creation flag read from JSON, each zero or false when its key is
 * absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 * canAdd depends only on the server-sent wordListCreateState flag and does not compare
 * currentWordListSize with maxWordListSize itself.
 */
data class WordListBaseInfo(
    @SerializedName("currentWordListSize")
    val currentWordListSize: Int = 0,
    @SerializedName("maxWordListSize")
    val maxWordListSize: Int = 0,
    @SerializedName("maxWordsSize")
    val maxWordsSize: Int = 0,
    @SerializedName("wordListCreateState")
    val wordListCreateState: Boolean = false
) : BaseData() {
    /**
     * Whether one more word list may be created.
     */
    fun canAdd(): Boolean = wordListCreateState
}

/*
 * Holds the parsed "note_learned" list; each entry keeps word, book and unit ids plus the
 * created_at value, all as nullable strings.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**生词本展现
 * */
data class WordsBookLearnedWordsConfigData(
    @SerializedName("note_learned") val wordLearned: List<WordsListData>? = null,

    ) : BaseTaskData() {
    /**
     * Getter-only alias that returns the same list as wordLearned, not a copy.
     */
    val noteLearned: List<WordsListData>?
        get() = wordLearned


    data class WordsListData(
        @SerializedName("wordid") val wordId: String? = null,
        @SerializedName("bookid") val bookId: String? = null,
        @SerializedName("unitid") val unitId: String? = null,
        @SerializedName("created_at") val wordUpdatedAt: String? = null

    ) : BaseData()
}

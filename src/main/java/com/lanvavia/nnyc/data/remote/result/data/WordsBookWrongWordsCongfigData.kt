/*
 * Mirrors the learned-words model for the "note_wrong" list, with its own nested entry type of
 * nullable id and created_at strings.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class WordsBookWrongWordsCongfigData(
    @SerializedName("note_wrong") val wordWrong: List<WordsListData>? = null,

    ) : BaseTaskData() {
    /**
     * Getter-only alias that returns the same list as wordWrong, not a copy.
     */
    val noteWrong: List<WordsListData>?
        get() = wordWrong


    data class WordsListData(
        @SerializedName("wordid") val wordId: String? = null,
        @SerializedName("bookid") val bookId: String? = null,
        @SerializedName("unitid") val unitId: String? = null,
        @SerializedName("created_at") val wordUpdatedAt: String? = null

    ) : BaseData()
}

/*
 * Gson-mapped list of favourite entries, where each nested entry carries only a word id held as a
 * string.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class WordCollectListData : BaseTaskData() {
    /**
     * Read from the noteFav key, and null when that key is absent.
     */
    @SerializedName("noteFav")
    val noteFav: List<WordCollectData>? = null

    class WordCollectData : BaseData() {
        @SerializedName("wordId")
        val wordId: String? = null
    }
}

/*
 * Maps a named group of words from JSON: its "name", a "num" count and its "word_list" of
 * WordModel entries, all nullable.
 */
package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.google.gson.annotations.SerializedName

data class WordListStudyDaily(
    @SerializedName("name") val name: String?,
    @SerializedName("num") val num: Int?,
    @SerializedName("word_list") val wordList: List<WordModel>?,
)

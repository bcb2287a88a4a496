/*
 * Models a practice result: string totals under "sum" and "right", plus a nullable list of
 * per-word entries.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**作业错题巩固练习
 */
class WrongResultData : BaseTaskData() {
    @SerializedName("sum")
    val sum: String? = null

    @SerializedName("right")
    val right: String? = null

    @SerializedName("words")
    val words: List<StudyWordsData>? = null

    class StudyWordsData() : BaseData() {
        @SerializedName("wordId")
        val wordId: String? = null

        @SerializedName("bookId")
        val bookId: String? = null

        /**
         * Must be assigned before it is read, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var wordsDirectory: WordsDirectoryData

        @SerializedName("right")
        val right: String? = null

        /**
         * True only for the exact string "1"; null or any other text counts as not right.
         */
        fun getIsRight() = right == "1"

        companion object{}
    }
}

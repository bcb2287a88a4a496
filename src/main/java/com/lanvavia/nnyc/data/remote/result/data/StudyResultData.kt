/*
 * Result returned after a study round ends: the studied words as word and book id pairs, the learn
 * time as a string, and any badge ids earned; each may be null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * 学习完成后，获取的结果
 */
class StudyResultData : BaseTaskData() {
    class StudyWordsData : BaseData() {
        @SerializedName("wordId")
        val wordId: String? = null

        /**
         * This has no SerializedName and is lateinit, so reading it before anything assigns it
         * throws UninitializedPropertyAccessException.
         */
        lateinit var wordsDirectory: WordsDirectoryData

        @SerializedName("bookId")
        val bookId: String? = null
    }

    @SerializedName("words")
    val words: List<StudyWordsData>? = null

    @SerializedName("learnTime")
    val learnTime: String? = null

    @SerializedName("badgeIds")
    val badgeIds: List<String>? = null
}

/*
 * Word list for a study session. It pairs a words block, holding a raw question configuration
 * string and word and book id pairs, with a separate question list that also carries question ids.
 * The nested id-pair class is reused by the top-level StudyWordsData response.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * 学习单词
 */
data class StudyWordListData(

    @SerializedName("words")
    val words: WordsData? = null,

    @SerializedName("questions")
    val questions: List<QuestionsData>? = null
) : BaseTaskData() {

    /**
     * The JSON key "question_conf" maps to questionConf and is kept as an unparsed string.
     */
    data class WordsData(
        @SerializedName("question_conf")
        val questionConf: String? = null,
        @SerializedName("data")
        val data: List<StudyWordsData>? = null
    ) : BaseData()

    data class StudyWordsData(
        @SerializedName("wordId")
        val wordId: String? = null,
        @SerializedName("bookId")
        val bookId: String? = null
    ) : BaseData()

    /**
     * This shares its name with StudyQuestionListData.QuestionsData, so imports must pick the
     * intended one.
     */
    data class QuestionsData(
        @SerializedName("wordId")
        val wordId: String? = null,
        @SerializedName("bookId")
        val bookId: String? = null,
        @SerializedName("questionId")
        val questionId: String? = null
    ) : BaseData()
}

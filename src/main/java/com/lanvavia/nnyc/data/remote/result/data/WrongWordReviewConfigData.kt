/*
 * Carries the "review_wrong" list of a wrong-word review response. Each entry holds one word's
 * text and its phonetic and descriptive fields as nullable strings, plus a nested list of topic
 * items. isWrong is a var with no SerializedName, so Gson reads it only from a key with its own
 * field name. Code can also change it after parsing.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class WrongWordReviewConfigData(
    @SerializedName("review_wrong") val reviewWord: List<reviewWordData>? = null
) : BaseTaskData() {
    /**
     * Getter-only alias that returns the same list as reviewWord.
     */
    val reviewWords: List<reviewWordData>?
        get() = reviewWord

    /**
     * isWrong is the only mutable property here and defaults to null, so checks must tell unset
     * apart from false.
     */
    data class reviewWordData(
        @SerializedName("wordid") val wordid: String? = null,
        @SerializedName("unitid") val unitid: String? = null,
        @SerializedName("word") val word: String? = null,
        @SerializedName("paraphrase") val paraphrase: String? = null,
        @SerializedName("property") val property: String? = null,
        @SerializedName("image") val image: String? = null,
        @SerializedName("usphone") val usphone: String? = null,
        @SerializedName("ukphone") val ukphone: String? = null,
        @SerializedName("ukvoice") val ukvoice: String? = null,
        @SerializedName("usvoice") val usvoice: String? = null,
        @SerializedName("eng") val eng: String? = null,
        @SerializedName("chs") val chs: String? = null,
        @SerializedName("confusion") val confusion: String? = null,
        @SerializedName("topic") val topic: List<TopicData>? = null,
        @SerializedName("word_root") val wordRoot: String? = null,
        @SerializedName("synonym") val wordSynonym: String? = null,
        @SerializedName("usage") val wordUsage: String? = null,
        @SerializedName("morph") val wordMorph: String? = null,
        var isWrong: Boolean? = null
    ) : BaseData() {
        /**
         * One topic item for a word: options is the list of choices, while type, answer, tip and
         * question_id stay raw strings that are null when their keys are missing.
         */
        data class TopicData(
            @SerializedName("type") val type: String? = null,
            @SerializedName("answer") val answer: String? = null,
            @SerializedName("tip") val tip: String? = null,
            @SerializedName("question_id") val questionId: String? = null,
            @SerializedName("options") val options: List<String>? = null

        ) : BaseData()
    }
}

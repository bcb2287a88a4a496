/*
 * Gson-mapped review payload: one outer list of word entries, and each entry holds its text,
 * phonetics, voice references and a nested list of quiz items.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * The property name reviewWord differs from its JSON key xalgo, so the property can be renamed but
 * the annotation value must stay as the server sends it.
 */
data class WordReviewConfigData(
    @SerializedName("xalgo")
    val reviewWord: List<reviewWordData>? = null
) : BaseTaskData() {
    /**
     * Every field is a nullable string or list, so any missing key reads as null; wordid and
     * unitid are strings here, unlike the integer ids in Word and WordList.
     */
    data class reviewWordData(
        @SerializedName("wordid")
        val wordid: String? = null,
        @SerializedName("unitid")
        val unitid: String? = null,
        @SerializedName("word")
        val word: String? = null,
        @SerializedName("paraphrase")
        val paraphrase: String? = null,
        @SerializedName("property")
        val property: String? = null,
        @SerializedName("image")
        val image: String? = null,
        @SerializedName("usphone")
        val usphone: String? = null,
        @SerializedName("ukphone")
        val ukphone: String? = null,
        @SerializedName("ukvoice")
        val ukvoice: String? = null,
        @SerializedName("usvoice")
        val usvoice: String? = null,
        @SerializedName("eng")
        val eng: String? = null,
        @SerializedName("chs")
        val chs: String? = null,
        @SerializedName("confusion")
        val confusion: String? = null,
        @SerializedName("topic")
        val topic: List<TopicData>? = null,
        @SerializedName("word_root")
        val wordRoot: String? = null,
        @SerializedName("synonym")
        val wordSynonym: String? = null,
        @SerializedName("usage")
        val wordUsage: String? = null,
        @SerializedName("morph")
        val wordMorph: String? = null
    ) : BaseData(){
        /**
         * One quiz item for a word; options is a list of strings and answer a single string, with
         * nothing in this class tying the answer to one of the options.
         */
        data class TopicData(
            @SerializedName("type")
            val type: String? = null,
            @SerializedName("answer")
            val answer: String? = null,
            @SerializedName("tip")
            val tip: String? = null,
            @SerializedName("question_id")
            val questionId: String? = null,
            @SerializedName("options")
            val options: List<String>? = null
        ) : BaseData()
    }

}

/*
 * Gson model for one word offered when building a review plan: its id, spelling, UK and US voice
 * fields, key-value paraphrase entries and an is_learn flag.
 */
package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.data.local.database.model.KeyValue
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implements Serializable, so an instance can go through Java serialization.
 */
class CreateReviewPlanWordData : Serializable {
    /**
     * 是否在学
     */
    @SerializedName("is_learn")
    val isLearn: Int? = null
    /**
     * 解释
     */
    @SerializedName("paraphrase")
    val paraphrase: List<KeyValue>? = null
    /**
     * 英音
     */
    @SerializedName("voice_uk")
    val voiceUk: String? = null
    /**
     * 美音
     */
    @SerializedName("voice_us")
    val voiceUs: String? = null
    /**
     * 单词
     */
    @SerializedName("word")
    val word: String? = null
    /**
     * 单词id
     */
    @SerializedName("word_id")
    val wordId: Long? = null

}

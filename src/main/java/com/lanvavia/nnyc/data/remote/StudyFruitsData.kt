/*
 * Two word lists from JSON, one under "know_word_list" and one under "blur_word_list", both null
 * until set.
 */
package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.google.gson.annotations.SerializedName

data class StudyFruitsData(
    @SerializedName("know_word_list")
    var knowWordList:List<WordModel>? = null,
    @SerializedName("blur_word_list")
    var blurWordList:List<WordModel>? = null
)

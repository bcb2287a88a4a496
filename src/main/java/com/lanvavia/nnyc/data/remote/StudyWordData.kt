/*
 * Holds one word to study, tied to its book and unit; Gson fills it from JSON, with ids defaulting
 * to 0.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class StudyWordData(
    @SerializedName("word_id")
    var wordId :Long?=0,
    @SerializedName("book_id")
    var bookId:Long?=0,
    @SerializedName("unit_id")
    var unitId: Long?=0,
    @SerializedName("word")
    var word:String?=null,
    @SerializedName("word_type")
    var wordType:Int?=null
)

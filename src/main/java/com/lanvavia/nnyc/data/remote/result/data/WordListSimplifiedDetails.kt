/*
 * Gson-mapped summary of a single word list, holding its identity, sharing details and the nested
 * Word id pairs it contains.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 * total is read as its own field and is not computed from words, which is null rather than empty
 * when its key is missing.
 */
data class WordListSimplifiedDetails(
    @SerializedName("isSelf")
    val isSelf: Boolean = false,
    @SerializedName("shareCode")
    val shareCode: String? = null,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("wordListId")
    val wordListId: Int = 0,
    @SerializedName("wordListName")
    val wordListName: String? = null,
    @SerializedName("sharingPerson")
    val sharingPerson: String? = null,
    @SerializedName("words")
    val words: List<Word>? = null
) : BaseData()

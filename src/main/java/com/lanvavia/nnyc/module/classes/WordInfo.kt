/*
 * Gson-mapped word record holding the word, its paraphrase as a KeyValue, and three integer error
 * fields for meaning, writing and listening; absent JSON keys leave fields null.
 */
package com.lanvavia.nnyc.module.classes

import com.lanvavia.nnyc.data.local.database.model.KeyValue
import com.google.gson.annotations.SerializedName

data class WordInfo(

    @SerializedName("word")
    val word: String? = null,

    @SerializedName("paraphrase")
    val paraphrase: KeyValue? = null,

    @SerializedName("word_mean_error")
    val wordMeanError: Int? = null,

    @SerializedName("write_error")
    val writeError: Int? = null,

    @SerializedName("listen_error")
    val listenError: Int? = null
)

/*
 * The same book and word id pair as the integer variants, but read as nullable strings from
 * snake_case keys.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

data class WordId(
    @SerializedName("book_id")
    val bookId: String? = null,
    @SerializedName("word_id")
    val wordId: String? = null
) : BaseData()

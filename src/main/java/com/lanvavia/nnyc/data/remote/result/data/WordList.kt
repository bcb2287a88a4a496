/*
 * Integer word and book ids mapped from camelCase keys, each zero when its key is absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

data class WordList(
    @SerializedName("wordId")
    val wordId: Int = 0,
    @SerializedName("bookId")
    val  bookId: Int = 0
) : BaseData()

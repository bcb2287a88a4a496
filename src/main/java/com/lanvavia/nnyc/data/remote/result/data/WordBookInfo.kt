/*
 * Gson-mapped holder for a book's word entries; the list stays null when the bookWords key is
 * absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class WordBookInfo(
    @SerializedName("bookWords")
    val bookWords: List<BookWord>? = null
) : BaseTaskData()

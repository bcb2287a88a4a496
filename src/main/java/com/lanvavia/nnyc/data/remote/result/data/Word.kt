/*
 * Gson-mapped pair of integer book and word ids; absent JSON keys leave both at zero.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

data class Word(
    @SerializedName("bookId")
    val bookId: Int = 0,
    @SerializedName("wordId")
    val wordId: Int = 0
) : BaseData()

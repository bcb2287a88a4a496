/*
 * Gson-mapped entry that pairs a word id with its usedNum count, as listed by UsedWordData.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 * Both fields are non-null Ints, so a missing key is read as zero.
 */
data class UsedWord(
    @SerializedName(value = "usedNum")
    val usedNum: Int,

    @SerializedName(value = "wordId")
    val wordId: Int
): BaseData() {
    override fun toString(): String {
        return "UsedWord(usedNum=$usedNum, wordId=$wordId)"
    }
}

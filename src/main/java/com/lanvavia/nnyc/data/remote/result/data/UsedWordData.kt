/*
 * Gson-mapped result that wraps the "usedWords" array as a list of UsedWord entries.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * The list is nullable because the response may omit the array.
 */
data class UsedWordData(
    @SerializedName(value = "usedWords")
    val usedWords: List<UsedWord>?
) : BaseTaskData() {
    override fun toString(): String {
        return "UsedWordData(usedWord=$usedWords)"
    }
}

package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * Null when the response carries no wordListSimplifiedDetails key.
 */
data class SaveCustomWordListData(@SerializedName("wordListSimplifiedDetails")
val wordListSimplifiedDetails: WordListSimplifiedDetails? = null) : BaseTaskData() {
}

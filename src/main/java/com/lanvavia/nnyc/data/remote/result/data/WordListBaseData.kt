/*
 * Wraps the word-list limits object; a missing key yields a default instance, so readers get zeros
 * and false instead of null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class WordListBaseData(
    @SerializedName("wordListBaseInfo")
    val wordListBaseInfo: WordListBaseInfo = WordListBaseInfo()
) : BaseTaskData()

/*
 * Response listing words already studied, reusing StudyWordListData's word and book id pair type.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * 已学单词结果
 */
class StudyWordsData : BaseTaskData() {

    @SerializedName("words")
    val words: ArrayList<StudyWordListData.StudyWordsData>? = null
}

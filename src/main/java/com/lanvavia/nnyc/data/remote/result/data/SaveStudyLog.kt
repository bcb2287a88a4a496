/*
 * Mutable study log entry whose fields are all nullable. There is no @SerializedName, so Gson uses
 * the field names as JSON keys.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData

class SaveStudyLog : BaseTaskData() {

    var status: Int? = null
    var bookId: String? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var questionId: String? = null
    var studyWordCount: Int? = null
    var studyTime: Int? = null
    var source: Int? = null
    var isRight: Int? = null
    var type: String? = null
    var unitId: Int? = null
    var answer: String? = null

    /**
     * Joins eight fields with commas and leaves out isRight, type, unitId and answer. For example,
     * setting only studyWordCount to 5 gives 5,null,null,null,null,null,null,null.
     */
    override fun toString(): String {
        return "$studyWordCount,$studyTime,$status,$source,$bookId,$questionId,$startTime,$endTime"
    }
}

/*
 * A question's word plus its extras and options, which default to empty instances.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

data class QuestionData(
    @SerializedName("word") var word: String? = null,
    @SerializedName("ext") val ext: QuestionExt? = QuestionExt(),
    @SerializedName("option") val option: QuestionOption? = QuestionOption()
)

/*
 * Holds the "first" and "second" Option lists, both null by default.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

data class QuestionOption(
    @SerializedName("first") var first: List<Option>? = null,
    @SerializedName("second") var second: List<Option>? = null
)

/*
 * Holds one answer option read from JSON by Gson, plus its selection, error and hint state.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

/**
 * A new option starts unchecked, error-free and enabled, counters at zero.
 */
data class Option(
    @SerializedName("option_id") var optionId: Long? = null,
    @SerializedName("content") var content: String? = null,
    var word: String? = null,
    var image: String? = null,
    var audio: String? = null,
    var position: Int = 0,
    var isChecked: Boolean = false,
    var isError: Boolean = false,
    var isClick: Boolean = false,
    var isEnable: Boolean = true, //是否可点击
    var errorCount: Int = 0,
    var hintCount: Int = 0

)

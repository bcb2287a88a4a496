package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 纠错规则
 */
data class RuleData(
    /**错误规则**/
    @SerializedName("1")
    var errorRule: String? = null,
    /**正确规则**/
    @SerializedName("2")
    var correctRule: String? = null
)

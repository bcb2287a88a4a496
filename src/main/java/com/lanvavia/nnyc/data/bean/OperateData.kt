package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 处理的反馈数据
 */


data class OperateData(
    @SerializedName("error_score") var errorScore: Int? = null,
    @SerializedName("click_next_action") var clickNextAction: Int? = null,
    @SerializedName("force_show_info") var forceShowInfo: Int? = null
)

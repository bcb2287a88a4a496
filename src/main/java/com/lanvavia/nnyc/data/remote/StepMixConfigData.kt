package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * 步骤配置数据
 *
 * 字段：
 * step_list：step列表
 */
data class StepMixConfigData(
    @SerializedName("hash")
    val hash: String?,
    @SerializedName("step_list")
    val stepList: List<ConfigData>? = null
)

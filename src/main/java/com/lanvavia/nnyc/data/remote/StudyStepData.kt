/*
 * Holds one study step that Gson reads from JSON with snake_case keys.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class StudyStepData (
    @SerializedName("step_type")
    var stepType: String?="",//步骤类型
    @SerializedName("question_type")
    val questionType:String?=null,//题型
    @SerializedName("question")
    val question:Any?=null,//问题内容
    @SerializedName("operate")
    val operate:Any?=null,//组件配置
    @SerializedName("rule")
    val rule:Any?=null,//规则配置
)

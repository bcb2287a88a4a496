/*
 * Common envelope for Gson-parsed HTTP responses, holding the server time, error code and message;
 * success is decided by the code.
 */
package com.lanvavia.nnyc.base.result

import api.HttpResult
import api.IResult
import api.ResultCode
import com.google.gson.annotations.SerializedName

/**
 * @description http相关通用返回字段信息
 */
open class BaseResult : IResult{

    override var httpResult: HttpResult? = null

    /**
     * 当前服务器时间戳
     */
    @SerializedName("time")
    var time: Long? = null
    /**
     * 错误码
     */
    @SerializedName("code")
    override var code : Int? = ResultCode.RESULT_UNKNOWN
    /**
     * 错误信息
     */
    @SerializedName("msg")
    override var errorMessage: String? = ""

    /**
     * True only when code equals ResultCode.RESULT_SUCCESS; if the JSON has no code field, it
     * keeps its default of RESULT_UNKNOWN.
     */
    override fun isSuccess(): Boolean {
        return ResultCode.RESULT_SUCCESS == code
    }
}

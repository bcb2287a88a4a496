package api

/**
 * Zero means success; every failure code is negative.
 */
object ResultCode {
    //结果成功
    val RESULT_SUCCESS = 0
    //HTTP错误
    val HTTP_ERROR = -1
    //结果转换实体类失败
    val RESULT_CONVERT_OBJECT_FAIL = -2
    //响应内容转换成IResult实例失败
    val NOT_JSON_CONVERT = -3
    //响应Json的Code非success
    val RESPONSE_JSON_CODE_ERROR = -4
    //未知错误
    val RESULT_UNKNOWN = -999
}

package api

/**
 * The messages that go with the failure codes in [ResultCode].
 */
object ResultMessage {
    //HTTP错误
    const val NETWORK_ERROR_MESSAGE = "网络连接失败，请检查网络后重试"
    //响应内容转换成IResult实例失败
    const val NOT_RESULT_CONVERT = "没有设置数据转换器"
    //结果转换实体类失败
    const val RESULT_CONVERT_OBJECT_FAIL = "数据解析失败"
}

/*
 * Holds one HTTP response's status code, body, URL and optional headers.
 */
package api

data class HttpResult(
    var httpCode: Int = 0,
    var httpContent: String = "",
    var url: String = "",
    var responseHeaderMap:Map<String, String>? = null
) {

    companion object {
        private const val HTTP_SUCCESS_MIN_CODE = 200
        private const val HTTP_FAILURE_MIN_CODE = 300
    }

    /**
     * 请求是否成功
     */
    fun isSuccess(): Boolean {
        // True only for 200 through 299, so the default code 0 counts as failure.
        return httpCode in HTTP_SUCCESS_MIN_CODE..(HTTP_FAILURE_MIN_CODE - 1)
    }
}

package api

/**
 * Hooks the executor calls around each request, for logging. All are optional.
 */
object NetworkListener {
    // Before a request is sent
    var doRequestListener: ((request: ApiRequest<*>?) -> Unit)? = null

    // After the HTTP response has been read, before conversion
    var doRequestResultListener: ((request: ApiRequest<*>?, result: HttpResult?) -> Unit)? = null

    // The request threw (no response): the exception message and the request
    var requestExceptionListener: ((message: String?, request: ApiRequest<*>?) -> Unit)? = null

    // Conversion or result-building failed: a tag and the detail
    var errorListener: ((tag: String?, message: String?) -> Unit)? = null
}

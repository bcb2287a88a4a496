package api

import http.HttpRequest
import http.HttpResponse

import java.io.IOException

/**
 * A GET request: the parameters travel in the query string.
 */
open class GetRequest<T : IResult> : ApiRequest<T> {

    constructor(urlAction: String) : super(urlAction)

    constructor(urlAction: String, clazz: Class<T>?) : super(urlAction, clazz)

    @Throws(IOException::class)
    override fun doRequest(): HttpResponse {
        return HttpRequest.instance().doGet(getRequestUrl(), getHeaderMap(), paramMap)
    }
}

package com.lanvavia.nnyc.network

import api.ApiCall
import api.ApiClient
import api.ApiRequest
import api.IResult
import http.HttpMethod
import http.HttpRequest
import http.HttpResponse
import java.io.IOException

/**
 * A request made by [ApiService]: it knows its result class, so it can start itself and hand
 * back the [ApiCall] handle. GET sends the parameters in the query string, POST as a form body.
 */
class ServiceRequest<T : IResult>(
    urlAction: String,
    private val resultClass: Class<T>,
    private val method: HttpMethod = HttpMethod.GET
) : ApiRequest<T>(urlAction, resultClass) {

    @Throws(IOException::class)
    override fun doRequest(): HttpResponse {
        return if (method == HttpMethod.POST) {
            HttpRequest.instance().doPost(getRequestUrl(), getHeaderMap(), paramMap)
        } else {
            HttpRequest.instance().doGet(getRequestUrl(), getHeaderMap(), paramMap)
        }
    }

    /**
     * Starts the request asynchronously; call, execute, request and toCall are the same.
     */
    fun call(): ApiCall<T> = ApiClient.start(this, resultClass)

    fun execute(): ApiCall<T> = call()

    fun request(): ApiCall<T> = call()

    fun toCall(): ApiCall<T> = call()
}

/*
 * Describes one API call: an action path joined onto a host, query parameters, headers and an
 * optional result class for Java callers. Subclasses perform the transport in doRequest, and
 * ApiExecutor drives them and sets type before async execution. The host comes from hostUrl when
 * it is not blank, otherwise from the global Network.apiConfig.
 */
package api

import android.net.Uri

import http.HttpResponse

import java.io.IOException
import java.lang.reflect.Type

abstract class ApiRequest<T : IResult>(val urlAction: String) {
    var hostUrl: String? = null
    private val headerMaps = LinkedHashMap<String, String>()
    val paramMap = LinkedHashMap<String, String>()
    var isEnableFilter: Boolean = true
    /**
     * Set only by the two-argument constructor; the Java entry points need it because Java cannot
     * call the reified overloads.
     */
    protected var rawType: Class<T>? = null
    var type: Type? = null

    constructor(urlAction: String, clazz: Class<T>?) : this(urlAction) {
        this.rawType = clazz
    }

    /**
     * Null values are skipped. A repeated name overwrites the value but keeps its first insertion
     * position.
     */
    open fun addParam(name: String, value: Any?): ApiRequest<T> {
        if (value != null) {
            paramMap[name] = value.toString()
        }
        return this
    }

    fun addHeader(name: String, value: String): ApiRequest<T> {
        headerMaps[name] = value
        return this
    }

    @Throws(IOException::class)
    abstract fun doRequest(): HttpResponse

    fun getRequestUrl(): String {
        // Plain concatenation with no separator added; a null host becomes the text null.
        return "$apiHost$urlAction"
    }

    fun getHeaderMap(): LinkedHashMap<String, String> {
        // The common headers are merged into the stored map on every call, so they override
        // same-named addHeader values and stay there afterwards.
        val headers = Network.apiConfig?.commonRequestHeaderFunc(paramMap)
        if (headers != null) headerMaps.putAll(headers)
        return headerMaps
    }

    val urlString: String
        get() {
            // Appends the parameters as encoded query pairs, in insertion order.
            val urlBuilder = Uri.parse(getRequestUrl()).buildUpon()
            for ((key, value) in paramMap) {
                urlBuilder.appendQueryParameter(key, value)
            }
            return urlBuilder?.toString() ?: getRequestUrl()
        }

    val requestHashKey: Int
        get() = (urlString + (Network.apiConfig?.id ?: "")).hashCode()

    val apiHost: String?
        get() {
            val apiHost = this.hostUrl
            return if (apiHost.isNullOrBlank()) {
                Network.apiConfig?.hostUrl
            } else {
                apiHost
            }
        }

    fun executeOnJava(): T {
        if (rawType == null) throw IllegalArgumentException("please use ApiRequest constructor(urlAction: String, clazz: Class<T>?)")
        return ApiExecutor.execute(this, rawType!!)
    }

    fun executeAsyncOnJava(): ApiResultCallbackBuild<T> {
        if (rawType == null) throw IllegalArgumentException("please use ApiRequest  constructor(urlAction: String, clazz: Class<T>?)")
        return ApiExecutor.executeOnAsync(this, rawType!!)
    }
}

/*
 * Holds per-host request settings: base URL, an optional id to pick among several hosts, a JSON
 * Converter, a common-header hook and a filter run before async callbacks. The nested Builder
 * collects these values, and build copies them into a fresh ApiConfig. Its fields stay public vars
 * after build.
 */
package api

import api.type.Converter
import api.type.GsonConverter
import http.HttpConfig

/**
 * The private constructor leaves Builder.build as the only way to obtain an instance.
 */
class ApiConfig private constructor() {
    var hostUrl: String? = null

    //多url时标识用哪个url
    var id:Long? = null

    var commonHeaderParams: ((headParams: Map<String, String>) -> Map<String, String>)? = null

    // 异步回调前，是否需要过滤结果
    var filterResultOnAsync: ((request: ApiRequest<*>, result: IResult, resultBuild: ApiResultCallbackBuild<*>) -> Boolean)? = null

    var converter: Converter? = null

    /**
     * Returns null when no header hook was set; otherwise it returns whatever map the hook builds
     * from requestParams.
     */
    internal fun commonRequestHeaderFunc(requestParams: Map<String, String>): Map<String, String>? {
        return commonHeaderParams?.invoke(requestParams)
    }

    class Builder {
        private var hostUrl: String? = null
        private var id: Long? = null
        /**
         * Defaults to GsonConverter, and JsonConverter only accepts a non-null value, so every
         * built config starts with a converter.
         */
        private var converter: Converter= GsonConverter()
        private var filterResultOnAsync: ((request: ApiRequest<*>, result: IResult, resultBuild: ApiResultCallbackBuild<*>) -> Boolean)? = null
        private var commonHeaderFunc: ((headParams: Map<String, String>) -> Map<String, String>)? = null
        private var timeOut:Long? = null

        fun hostUrl(url: String) = this.apply {
            hostUrl = url
        }

        fun commonHeader(headerFunc: ((headParams: Map<String, String>) -> Map<String, String>)?) = this.apply {
            commonHeaderFunc = headerFunc
        }

        fun id(id: Long) = this.apply {
            this.id = id
        }

        fun timeOut(timeOut: Long) = this.apply {
            this.timeOut = timeOut
        }

        fun filterResultOnAsync(func: (request: ApiRequest<*>, result: IResult, resultBuild: ApiResultCallbackBuild<*>) -> Boolean) = this.apply {
            filterResultOnAsync = func
        }

        fun JsonConverter(converter: Converter) = this.apply {
            this.converter = converter
        }

        fun build(): ApiConfig {
            val config = ApiConfig()
            config.hostUrl = hostUrl
            config.id = id
            config.filterResultOnAsync = filterResultOnAsync
            config.converter = converter
            config.commonHeaderParams = commonHeaderFunc
            // The timeout is not kept on the config. Each build that set one overwrites the shared
            // HttpConfig.connectTimeout, so the last such build wins, and builds without a timeout
            // leave it unchanged.
            timeOut?.let {
                HttpConfig.connectTimeout = it
            }
            return config
        }
    }
}

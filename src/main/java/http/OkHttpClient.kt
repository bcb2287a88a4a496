/*
 * Implements HttpClient on OkHttp by turning each verb's arguments into an okhttp3 Request,
 * running it synchronously through one shared client and copying the result into an HttpResponse.
 * Every request method follows the same path: build the url and body, set the headers, call
 * executeRequest, then call buildHttpResponse. The shared client in InnerOkHttpClient is built on
 * first use from HttpConfig, so settings changed afterwards are ignored. cancelAllRequest acts on
 * that same client whichever instance calls it.
 */
package http

import android.net.Uri
import android.util.Log

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Request.Builder
import okhttp3.RequestBody
import okhttp3.Response

class OkHttpClient : HttpClient {
    /**
     * Kotlin object initialised on first access, so every OkHttpClient instance shares one
     * dispatcher, connection pool and interceptor chain.
     */
    object InnerOkHttpClient {
        internal var okHttpClient: okhttp3.OkHttpClient

        init {
            val builder = okhttp3.OkHttpClient().newBuilder()
            builder.apply {
                // The single HttpConfig value, 60 seconds by default, bounds connect, read and
                // write alike.
                connectTimeout(HttpConfig.connectTimeout, TimeUnit.SECONDS)
                readTimeout(HttpConfig.connectTimeout, TimeUnit.SECONDS)
                writeTimeout(HttpConfig.connectTimeout, TimeUnit.SECONDS)
                // Interceptors run in list order; any added to HttpConfig after this point are
                // never registered.
                for (interceptor in HttpConfig.interceptors) {
                    addInterceptor(interceptor)
                }
            }
            okHttpClient = builder.build()
        }
    }

    /**
     * Cancels both the calls in flight and those waiting in the dispatcher queue; a cancelled
     * blocking execute makes its caller's request method throw IOException.
     */
    fun cancelAllRequest() {
        val dispatcher = InnerOkHttpClient.okHttpClient.dispatcher()
        val runCalls = dispatcher.runningCalls()
        for (call in runCalls) {
            call.cancel()
        }
        val waitCalls = dispatcher.queuedCalls()
        for (call in waitCalls) {
            call.cancel()
        }
    }

    @Throws(IOException::class)
    override fun doGet(url: String, header: Map<String, String>?, params: Map<String, String>?): HttpResponse {
        val builder: Request.Builder = Builder()
        builder.get()
        // Appends each param as an encoded query pair, while the HttpResponse below records the
        // url as passed, without that query.
        var urlp = buildUrlParams(url, params)
        Log.i(TAG, "doGet url =" + urlp)
        builder.url(urlp)
        addRequestHeader(header, builder)
        val request: Request = builder.build()
        val response: Response = executeRequest(request)
        return buildHttpResponse(url, HttpMethod.GET, response)
    }

    @Throws(IOException::class)
    override fun doPost(url: String, header: Map<String, String>?, params: Map<String, String>?): HttpResponse {

        Log.d(TAG, "doPost url =" + url + " header=" + header + " params=" + params)
        val builder: Request.Builder = Builder().url(url)
        addRequestHeader(header, builder)
        // Sends params as an application/x-www-form-urlencoded body; a null map still yields an
        // empty form.
        builder.post(buildRequestBody(params))
        val request: Request = builder.build()
        val response: Response = executeRequest(request)
        return buildHttpResponse(url, HttpMethod.POST, response)
    }

    @Throws(IOException::class)
    override fun doPostFile(url: String, headerMap: Map<String, String>?, params: Map<String, String>?, fileParams: List<FileParam>?): HttpResponse {

        Log.d(TAG, "doPostFile url =" + url + " file size=" + fileParams?.size)
        val builder: Request.Builder = Builder().url(url)
        // Text fields are added as parts first, then one part per file, in list order.
        var bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        params?.let {
            for (entry in it) {
                bodyBuilder.addFormDataPart(entry.key, entry.value)
            }
        }
        fileParams?.let {
            for (fileParam in it) {
                // Each file part is named by FileParam.name, carries the file's own name as
                // filename and uses its contentType as the media type.
                bodyBuilder.addFormDataPart(fileParam.name, fileParam.file.name, RequestBody.create(MediaType.parse(fileParam.contentType.toString()), fileParam.file))
            }
        }
        addRequestHeader(headerMap, builder)
        builder.post(bodyBuilder.build())
        val request: Request = builder.build()
        val response = executeRequest(request)
        return buildHttpResponse(url, HttpMethod.POST, response)
    }

    @Throws(IOException::class)
    override fun doPostContent(url: String, type: HttpContentType?, headerMap: Map<String, String>, content: String?): HttpResponse {

        Log.d(TAG, "doPostJson url =" + url + " content=" + content)
        val builder: Request.Builder = Builder().url(url)
        addRequestHeader(headerMap, builder)
        // A null type becomes the text "null", which MediaType.parse does not accept, so the body
        // goes without a media type; a null content is sent as an empty body.
        builder.post(RequestBody.create(MediaType.parse("$type"), content ?: ""))
        val request: Request = builder.build()
        val response: Response = executeRequest(request)
        return buildHttpResponse(url, HttpMethod.POST, response)
    }

    @Throws(IOException::class)
    override fun doPatch(url: String, headerMap: Map<String, String>?, paramsMap: Map<String, String>?): HttpResponse {
        Log.d(TAG, "doPatch url =" + url + " header=" + paramsMap + " params=" + paramsMap)
        val builder: Request.Builder = Builder().url(url)
        addRequestHeader(headerMap, builder)
        builder.patch(buildRequestBody(paramsMap))
        val request: Request = builder.build()
        val response: Response = executeRequest(request)
        return buildHttpResponse(url, HttpMethod.PATCH, response)
    }

    @Throws(IOException::class)
    override fun doPut(url: String, json: String?): HttpResponse {
        Log.d(TAG, "doPut url =" + url + " json=" + json)
        val builder: Request.Builder = Builder().url(url)
        // Always sent as JSON with no custom headers; a null json becomes an empty body.
        builder.put(RequestBody.create(MediaType.parse(HttpContentType.TYPE_JSON.toString()), json ?: ""))
        val request: Request = builder.build()
        val response: Response = executeRequest(request)
        return buildHttpResponse(url, HttpMethod.PUT, response)
    }

    @Throws(IOException::class)
    override fun doDelete(url: String): HttpResponse {
        Log.d(TAG, "doDelete url =" + url)
        val request: Request = Builder().url(url).delete().build()
        val response: Response = executeRequest(request)
        return buildHttpResponse(url, HttpMethod.DELETE, response)
    }

    private fun addRequestHeader(header: Map<String, String>?, requestBuilder: Request.Builder) {
        // headers() replaces any headers already on the builder; a null map leaves none set here.
        header?.let { requestBuilder.headers(Headers.of(header)) }
    }

    @Throws(IOException::class)
    private fun buildHttpResponse(url: String, httpMethod: HttpMethod, response: Response): HttpResponse {
        // If reading the status, headers or body fails, including a missing body tripping the !!
        // check, the response is closed before the error is rethrown so its connection is
        // released.
        try {
            val code = response.code()
            val responseHeaderMap = getResponseHeader(response)
            // The HttpResponse constructor reads this stream to its end before returning.
            val inputStream = response.body()!!.byteStream()
            return HttpResponse(code, url, httpMethod, responseHeaderMap, inputStream)
        } catch (e: Throwable) {
            response.close()
            throw e
        }
    }

    @Throws(IOException::class)
    private fun executeRequest(request: Request): Response {
        // execute blocks the calling thread until a response arrives, or until a timeout or cancel
        // raises IOException.
        val response: Response = InnerOkHttpClient.okHttpClient.newCall(request).execute()
        return response
    }

    private fun getResponseHeader(response: Response): Map<String, String> {
        val headers = response.headers()
        val map: MutableMap<String, String> = HashMap()
        val names: Set<String>? = headers.names()
        if (names != null && names.size > 0) {
            for (name in names) {
                // Headers.get returns the last value of a name, so a header repeated twice keeps
                // only its second value.
                val value = headers[name]
                if (value != null) {
                    map[name] = value
                }
            }
        }
        return map
    }

    private fun buildRequestBody(params: Map<String, String>?): RequestBody {
        var builder: FormBody.Builder = FormBody.Builder()
        if (params != null) {
            for (entry in params.entries) {
                val key = entry.key
                val value = entry.value
                builder.add(key, value)
            }
        }
        return builder.build()
    }

    private fun buildUrlParams(url: String, urlParams: Map<String, String>?): String {
        // Existing query pairs are kept: "/p?a=1" with {"b": "x y"} becomes "/p?a=1&b=x%20y".
        val uriBuilder = Uri.parse(url).buildUpon()
        if (urlParams != null) {
            for ((key, value) in urlParams) {
                uriBuilder.appendQueryParameter(key, value)
            }
        }
        return uriBuilder.toString()
    }

    companion object {
        private val TAG = OkHttpClient::class.java.simpleName
    }
}

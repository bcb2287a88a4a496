/*
 * Runs API requests either on the calling thread or on coroutines, and turns each HTTP response
 * into a typed IResult. The synchronous path checks the host, notifies listeners, calls the
 * request's doRequest, reads the body as UTF-8 text into an HttpResult, and hands that to the
 * configured converter. Any failure along the way becomes an error result, built by reflection
 * from the target type. executeOnAsync runs that same path in a GlobalScope coroutine. It keeps
 * the Job in a shared map keyed by the request's hashCode, so the job can be queried or cancelled.
 * Results reach the callback on the main dispatcher, after an optional filter.
 */
package api

import android.util.Log

import http.HttpResponse

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import com.renrilin.library.api.json.type.JsonToken

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ApiExecutor {
    /**
     * Running async jobs, keyed by ApiRequest.hashCode() rather than requestHashKey; two requests
     * with equal hashCode share one slot, and the later put replaces the earlier job.
     */
    private val taskExecuteMap = java.util.concurrent.ConcurrentHashMap<Int, Job>()

    /**
     * apiHost already falls back to the global config, so this throws only when neither the
     * request nor the config supplies a non-empty host.
     */
    private fun validApiRequest(apiRequest: ApiRequest<*>) {
        val apiHost = apiRequest.apiHost
        if (apiHost.isNullOrEmpty()) {
            throw IllegalArgumentException("please use Network.init(), hostUrl is empty")
        }
    }

    /**
     * Blocks the calling thread for the network call and the body read. Exceptions from the
     * request are caught in doRequest and returned as an HTTP_ERROR result instead of being
     * thrown.
     */
    fun <T : IResult> execute(apiRequest: ApiRequest<T>, type: Type): T {
        validApiRequest(apiRequest)
        NetworkListener.doRequestListener?.invoke(apiRequest)
        val response = doRequest(apiRequest)

        if (response != null) {
            val httpResult = HttpResult(
                response.code,
                stringFromInputStream(response.body) ?: "",
                response.url,
                response.responseHeaderMap
            )
            NetworkListener.doRequestResultListener?.invoke(apiRequest, httpResult)
            val result = convertObject<T>(httpResult, type)
            // Attaches the raw response, so callers can inspect status, headers and text on
            // success as well as on failure.
            result.httpResult = httpResult
            return result
        } else {
            return createErrorResult(type, ResultCode.HTTP_ERROR, ResultMessage.NETWORK_ERROR_MESSAGE)
        }
    }

    /**
     * Reads to the end in 4 KB chunks and decodes UTF-8 once at the end, so multibyte characters
     * split across chunks stay intact. For example, a 10,000-byte body is read as 4096, 4096 and
     * 1808 bytes. Any Exception or OutOfMemoryError gives null, and the stream is closed in every
     * case.
     */
    private fun stringFromInputStream(inputStream: InputStream?): String? {
        if (inputStream == null) return null
        var contentInBytes: ByteArray?
        try {
            contentInBytes = ByteArray(1024 * 4)
            val bos = ByteArrayOutputStream()
            var readSize: Int
            while (inputStream.read(contentInBytes, 0, contentInBytes.size).also { readSize = it } > 0) {
                bos.write(contentInBytes, 0, readSize)
            }
            return bos.toString(Charsets.UTF_8.name())
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        } finally {
            try {
                inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmOverloads
    fun <T : IResult> executeOnAsync(
        apiRequest: ApiRequest<T>,
        type: Type,
        apiCallback: ApiResultCallbackBuild<T> = ApiResultCallbackBuild()
    ): ApiResultCallbackBuild<T> {
        validApiRequest(apiRequest)
        // Computed once, so the map insert, the removal inside the coroutine and cancelExecute all
        // use the same key.
        val hashResultKey = apiRequest.hashCode()
        apiRequest.type = type
        // The job is created LAZY so it is in the map before it can run; otherwise a fast request
        // could remove its entry before the insert and leave a stale job behind.
        val job = GlobalScope.launch(start = CoroutineStart.LAZY) {
            val result = execute(apiRequest, type)
            withContext(Dispatchers.Main) {
                taskExecuteMap.remove(hashResultKey)
                // A filter that returns true consumes the result, and no callback is invoked; the
                // map entry has already been removed.
                if (apiRequest.isEnableFilter) {
                    val isStopCallResult =
                        Network.apiConfig?.filterResultOnAsync?.invoke(apiRequest, result, apiCallback) == true
                    if (isStopCallResult) return@withContext
                }
                // callResponse always sees the result first, followed by exactly one of
                // callSuccess or callFailure.
                apiCallback.callResponse(result)
                if (result.isSuccess()) {
                    apiCallback.callSuccess(result)
                } else {
                    apiCallback.callFailure(result.code, result.errorMessage)
                }
                Log.d("apiExecutor", "add asyn map hash=$hashResultKey")
            }
        }
        taskExecuteMap[hashResultKey] = job
        job.start()
        // Returned at once, before the result arrives on the main thread.
        return apiCallback
    }

    /**
     * The result type is T itself, with its type arguments, captured by an anonymous JsonToken.
     */
    inline fun <reified T : IResult> execute(apiRequest: ApiRequest<T>): T {
        return execute(apiRequest, object : JsonToken<T>() {}.type)
    }

    inline fun <reified T : IResult> executeOnAsync(apiRequest: ApiRequest<T>): ApiResultCallbackBuild<T> {
        // Same type capture as the reified synchronous overload, then hands off to the Type-based
        // async path.
        return executeOnAsync(apiRequest, object : JsonToken<T>() {}.type)
    }

    fun <T : IResult> executeOnAsync(apiRequest: ApiRequest<T>, token: JsonToken<T>): ApiResultCallbackBuild<T> {
        return executeOnAsync(apiRequest, token.type)
    }

    /**
     * Covers only async jobs still in the map, so a synchronous execute never counts as running.
     */
    fun isExecuteTask(apiRequest: ApiRequest<*>?): Boolean {
        return apiRequest != null && taskExecuteMap[apiRequest.hashCode()] != null
    }

    /**
     * Cancels every job not yet cancelled, then clears the map, including entries whose jobs were
     * already cancelled.
     */
    fun cancelAllExecute() {
        val mapIterator = taskExecuteMap.iterator()
        while (mapIterator.hasNext()) {
            val entry = mapIterator.next()
            if (!entry.value.isCancelled) {
                entry.value.cancel()
            }
        }
        taskExecuteMap.clear()
    }

    /**
     * The entry is removed only when a job was found and was not already cancelled.
     */
    fun cancelExecute(apiRequest: ApiRequest<*>?) {
        if (apiRequest != null) {
            val hashCode = apiRequest.hashCode()
            Log.d("apiExecutor", "cancel execute asyn  hash=$hashCode")
            val job = taskExecuteMap[hashCode]
            if (job != null && !job.isCancelled) {
                job.cancel()
                taskExecuteMap.remove(hashCode)
            }
        }
    }

    /**
     * A missing converter gives NOT_JSON_CONVERT. A thrown exception (reported to errorListener
     * first) or a null conversion gives RESULT_CONVERT_OBJECT_FAIL.
     */
    private fun <T : IResult> convertObject(httpResult: HttpResult, type: Type): T {
        if (Network.apiConfig == null || Network.apiConfig?.converter == null) {
            IllegalArgumentException("Network ApiConfig converter is null")
        }
        val resultConvert = try {
            if (Network.apiConfig == null || Network.apiConfig?.converter == null) {
                return createErrorResult(type, ResultCode.NOT_JSON_CONVERT, ResultMessage.NOT_RESULT_CONVERT)
            }
            Network.apiConfig?.converter?.convertObject(httpResult.httpContent, type) as T?
        } catch (e: Exception) {
            e.printStackTrace()
            NetworkListener.errorListener?.invoke("convertObject", e.message)
            null
        }
        if (resultConvert == null) {
            return createErrorResult(
                type,
                ResultCode.RESULT_CONVERT_OBJECT_FAIL,
                ResultMessage.RESULT_CONVERT_OBJECT_FAIL
            )
        }
        return resultConvert
    }

    /**
     * Instantiates the class through its no-arg constructor or, for a parameterized type such as
     * Result<List<User>>, its raw class Result. For other kinds of Type it throws
     * IllegalArgumentException. An instantiation failure is reported to errorListener and then
     * also ends in that exception.
     */
    private fun <T : IResult> createErrorResult(type: Type, errorCode: Int, errorString: String): T {
        try {
            if (type is Class<*>) {
                return (type.newInstance() as T).apply {
                    this.code = errorCode
                    this.errorMessage = errorString
                }
            } else if (type is ParameterizedType) {
                val rawType = type.rawType
                if (rawType is Class<*>) {
                    return (rawType.newInstance() as T).apply {
                        this.code = errorCode
                        this.errorMessage = errorString
                    }
                }
            }
        } catch (e: Exception) {
            NetworkListener.errorListener?.invoke("errorCode=$errorCode  errorString=$errorString", e.message)
            e.printStackTrace()
        }
        throw IllegalArgumentException("createErrorResult is null")
    }

    /**
     * Turns any Exception from the subclass into null after notifying requestExceptionListener;
     * execute maps that null to HTTP_ERROR.
     */
    private fun <T : IResult> doRequest(apiRequest: ApiRequest<T>): HttpResponse? {
        try {
            return apiRequest.doRequest()
        } catch (e: Exception) {
            NetworkListener.requestExceptionListener?.invoke(e.message, apiRequest)
            e.printStackTrace()
        }
        return null
    }
}

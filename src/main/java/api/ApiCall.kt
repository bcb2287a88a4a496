package api

import com.lanvavia.nnyc.base.result.BaseResult
import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.SuccessListener
import com.renrilin.network.core.ErrorCallback
import com.renrilin.network.http.Callback
import com.renrilin.network.http.OnErrorListener

/**
 * The handle of a request started through [ApiClient]: it takes over the request's
 * [ApiResultCallbackBuild] and hands each outcome to every handler added here, in the order they
 * were added. Handlers run on the main thread; each add returns this handle for chaining.
 */
class ApiCall<R : IResult>(build: ApiResultCallbackBuild<R>) {
    private val successHandlers = ArrayList<(R) -> Unit>()
    private val failureHandlers = ArrayList<(Int, String?) -> Unit>()
    private val responseHandlers = ArrayList<(R) -> Unit>()

    init {
        build.successCallback { result -> successHandlers.forEach { it(result) } }
        build.failureCallback(FailureListener { code, message -> failureHandlers.forEach { it(code, message) } })
        build.responseCallback { result -> responseHandlers.forEach { it(result) } }
    }

    @JvmName("onSuccessFunc")
    fun onSuccess(func: (R) -> Unit): ApiCall<R> {
        successHandlers.add(func)
        return this
    }

    fun onSuccess(listener: SuccessListener<R>): ApiCall<R> {
        successHandlers.add { listener.success(it) }
        return this
    }

    /**
     * A missing message reaches func as an empty string.
     */
    fun onError(func: (String) -> Unit): ApiCall<R> {
        failureHandlers.add { _, message -> func(message ?: "") }
        return this
    }

    fun onError(listener: OnErrorListener): ApiCall<R> {
        failureHandlers.add { code, message -> listener.onError(code, message) }
        return this
    }

    fun onFail(func: (String) -> Unit): ApiCall<R> = onError(func)

    fun onFailure(func: (String) -> Unit): ApiCall<R> = onError(func)

    fun onFailure(callback: ErrorCallback): ApiCall<R> {
        failureHandlers.add { code, message -> callback.onError(code, message ?: "") }
        return this
    }

    /**
     * The callback gets every result, successful or not; a result that is no BaseResult arrives
     * as null.
     */
    fun onResponse(callback: Callback<BaseResult>): ApiCall<R> {
        responseHandlers.add { callback.onResult(it as? BaseResult) }
        return this
    }
}

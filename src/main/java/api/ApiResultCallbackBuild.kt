/*
 * Stores up to three optional handlers for a result of type R and runs them through callSuccess,
 * callFailure and callResponse. A call whose handler is unset does nothing. Each setter returns
 * the same builder for chaining. Setting a slot again replaces its handler, so between the
 * overloads of a setter the last one used wins.
 */
package api

import com.renrilin.library.api.FailureListener
import com.renrilin.library.api.SuccessListener

class ApiResultCallbackBuild<R : IResult>() {


    private var success: ((obj: R) -> Unit)? = null

    private var failure: ((code: Int?, error: String?) -> Unit)? = null

    private var response: ((obj: R) -> Unit)? = null

    fun callFailure(code: Int?, error: String?) {
        failure?.invoke(code, error)
    }

    fun callSuccess(obj: R) {
        success?.invoke(obj)
    }

    fun callResponse(obj: R) {
        response?.invoke(obj)
    }

    /**
     * Runs for every result handed to the callbacks, successful or not, before callSuccess or
     * callFailure.
     */
    fun responseCallback(func: (obj: R) -> Unit): ApiResultCallbackBuild<R> {
        response = func
        return this
    }


    fun failureCallback(func: (error: String) -> Unit): ApiResultCallbackBuild<R> {
        // Drops the code and skips null or empty messages, so callFailure(500, "") reaches
        // nothing.
        failure = { _, error ->
            error?.let {
                if (it.isNotEmpty()) {
                    func(it)
                }
            }
        }
        return this
    }

    fun failureCallback(listener: FailureListener?): ApiResultCallbackBuild<R> {
        // A null code becomes RESPONSE_JSON_CODE_ERROR (-4), and a null error is passed on as is.
        failure = { code, error ->
            listener?.failure(code ?: ResultCode.RESPONSE_JSON_CODE_ERROR, error)
        }
        return this
    }


    fun successCallback(listener: SuccessListener<R>?): ApiResultCallbackBuild<R> {
        success = { listener?.success(it) }
        return this
    }

    fun successCallback(function: (obj: R) -> Unit): ApiResultCallbackBuild<R> {
        success = function
        return this
    }

    /**
     * Afterwards every call method does nothing until a setter runs again.
     */
    fun release() {
        failure = null
        success = null
        response = null
    }
}

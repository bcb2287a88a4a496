package com.renrilin.network.core

/**
 * Receives a failed request's result code and message (api.ApiCall.onFailure).
 */
interface ErrorCallback {
    fun onError(code: Int, message: String)
}

package com.renrilin.network.http

/**
 * Receives a failed request's result code and message (api.ApiCall.onError).
 */
interface OnErrorListener {
    fun onError(code: Int, message: String?)
}

package com.renrilin.network.http

/**
 * Receives a request's converted result whether it succeeded or not (api.ApiCall.onResponse).
 */
interface Callback<T> {
    fun onResult(result: T?)
}

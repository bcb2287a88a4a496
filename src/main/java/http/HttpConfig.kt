/*
 * Holds the timeout and interceptor settings, read once when the shared OkHttp client is first
 * built.
 */
package http

import okhttp3.Interceptor

object HttpConfig {
    var connectTimeout: Long = 60
    var interceptors: MutableList<Interceptor> = ArrayList()
    val KEY_HTTP_LOG = "request:"
}

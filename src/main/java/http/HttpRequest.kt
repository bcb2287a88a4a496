/*
 * Hands out OkHttp-backed clients, all of which share one underlying OkHttp client.
 */
package http

object HttpRequest {
    fun instance(): HttpClient {
        return OkHttpClient()
    }

    fun cancelAllRequest() {
        OkHttpClient().cancelAllRequest()
    }
}

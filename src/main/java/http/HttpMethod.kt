/*
 * Names the request verb recorded in each HttpResponse.
 */
package http

enum class HttpMethod {
    GET, POST, PUT, DELETE, PATCH
}

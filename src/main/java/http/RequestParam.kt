/*
 * Holds one name and value pair for a request parameter.
 */
package http

data class RequestParam(var name: String, var value: String)

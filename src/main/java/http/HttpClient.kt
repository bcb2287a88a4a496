/*
 * Declares the blocking HTTP operations the package exposes, each returning a fully buffered
 * HttpResponse and declaring IOException for transport failures. Callers get an implementation
 * from HttpRequest.instance; four methods accept nullable header and parameter maps, while doPut
 * and doDelete take no headers at all.
 */
package http

import java.io.IOException

interface HttpClient {
    @Throws(IOException::class)
    fun doGet(url: String, header: Map<String, String>?, params: Map<String, String>?): HttpResponse

    @Throws(IOException::class)
    fun doPost(url: String, header: Map<String, String>?, params: Map<String, String>?): HttpResponse

    @Throws(IOException::class)
    fun doPostFile(url: String, header: Map<String, String>?, params: Map<String, String>?, fileParams: List<FileParam>?): HttpResponse

    @Throws(IOException::class)
    fun doPostContent(url: String, type:HttpContentType?, headerMap: Map<String, String>, content: String?): HttpResponse

    @Throws(IOException::class)
    fun doPatch(url: String, headerMap: Map<String, String>?, paramsMap: Map<String, String>?): HttpResponse

    @Throws(IOException::class)
    fun doPut(url: String, json: String?): HttpResponse

    @Throws(IOException::class)
    fun doDelete(url: String): HttpResponse
}

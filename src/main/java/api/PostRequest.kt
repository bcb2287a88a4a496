package api

import http.FileParam
import http.HttpContentType
import http.HttpRequest
import http.HttpResponse

import java.io.File
import java.io.IOException

/**
 * A POST request: the parameters travel as a form body, or as multipart form fields together with
 * the files when any file was added.
 */
open class PostRequest<T : IResult> : ApiRequest<T> {
    private val fileParams = ArrayList<FileParam>()

    constructor(urlAction: String) : super(urlAction)

    constructor(urlAction: String, clazz: Class<T>?) : super(urlAction, clazz)

    fun addFileParam(name: String, file: File, type: HttpContentType): PostRequest<T> {
        fileParams.add(FileParam(name, file, type))
        return this
    }

    /**
     * Every file is sent under the same field name.
     */
    fun addFileListParam(name: String, files: List<File>, type: HttpContentType): PostRequest<T> {
        for (file in files) {
            fileParams.add(FileParam(name, file, type))
        }
        return this
    }

    @Throws(IOException::class)
    override fun doRequest(): HttpResponse {
        return if (fileParams.isEmpty()) {
            HttpRequest.instance().doPost(getRequestUrl(), getHeaderMap(), paramMap)
        } else {
            HttpRequest.instance().doPostFile(getRequestUrl(), getHeaderMap(), paramMap, fileParams)
        }
    }
}

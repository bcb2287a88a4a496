/*
 * Pairs a form field name with a file and the media type to upload it as.
 */
package http

import java.io.File

data class FileParam(var name: String, var file: File,var contentType:HttpContentType=HttpContentType.TYPE_FILE)

/*
 * Wraps a finished HTTP exchange: status code, url, method, headers and a body copied fully into
 * memory during construction. Reading that copy needs no open connection. clear closes and drops
 * the copy, and later calls to it do nothing.
 */
package http

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class HttpResponse @Throws(IOException::class) constructor(val code: Int, val url: String, val method: HttpMethod, val responseHeaderMap: Map<String, String>, body: InputStream) {
    var body: InputStream? = null
        private set

    fun isSuccess(): Boolean {
        return code in 200..299
    }

    init {
        this.body = cloneInputStream(body)
    }

    @Throws(IOException::class)
    private fun cloneInputStream(body: InputStream): InputStream {
        val baos = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = 0
        // Reads 1024-byte chunks until read returns -1, so a 2500-byte body takes reads of 1024,
        // 1024 and 452 bytes.
        while (body.read(buffer).also { len = it } != -1) {
            baos.write(buffer, 0, len)
        }
        return ByteArrayInputStream(baos.toByteArray())
    }

    fun clear() {
        if (body != null) {
            try {
                body!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            body = null
        }
    }
}

/*
 * Maps each upload kind to its MIME string, which toString returns so it can be handed to
 * MediaType.parse.
 */
package http

enum class HttpContentType(private val mContentType: String) {
    TYPE_JSON("application/json; charset=utf-8"),
    TYPE_FILE("application/octet-stream"),
    TYPE_IMAGE_JPEG("image/jpeg"),
    TYPE_IMAGE_PNG("image/png"),
    TYPE_TEXT("text/plain");

    override fun toString(): String {
        return mContentType
    }
}

package api.type

import java.lang.reflect.Type

/**
 * Turns a response body into an instance of type; returns null when the body cannot be read as
 * that type.
 */
interface Converter {
    fun <T> convertObject(content: String, type: Type): T?
}

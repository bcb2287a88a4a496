/*
 * Parses a JSON string into an instance of a reflected Type, building a fresh Gson instance on
 * each call.
 */
package api.type

import api.NetworkListener

import com.google.gson.GsonBuilder

import java.lang.reflect.Type

class GsonConverter : Converter {
    override fun <T> convertObject(content: String, type: Type): T? {
        return try {
            val build = GsonBuilder().create()
            build.fromJson<T>(content, type)
        } catch (e: Exception) {
            NetworkListener.errorListener?.invoke(e.message,content)
            e.printStackTrace()
            null
        }

    }
}

/*
 * Holds one request parsed by Gson: the action name, free-form params, and the callback name used
 * to answer it.
 */
package com.lanvavia.nnyc.web

import com.lanvavia.nnyc.common.extension.toJson
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class JsParamData(
    @SerializedName("action")
    var action: String?,
    @SerializedName("params")
    var params: Any?,
    @SerializedName("callback")
    var callback: String?,
) {
    /**
     * Turns params back into JSON and reads them as T; any parse failure gives null.
     */
    inline fun <reified T> getParamObj(): T? {
        return runCatching {
            Gson().fromJson<T>(
                params.toJson(),
                object : TypeToken<T>() {}.type
            )
        }.getOrNull()
    }
}

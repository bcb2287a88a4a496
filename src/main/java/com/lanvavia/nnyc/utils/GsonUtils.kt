package com.lanvavia.nnyc.utils

import com.google.gson.Gson

object GsonUtils {

    private val gson = Gson()

    /**
     * A null object gives the JSON text "null".
     */
    @JvmStatic
    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }
}

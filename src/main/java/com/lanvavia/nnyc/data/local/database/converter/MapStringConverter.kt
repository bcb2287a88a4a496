/*
 * Stores a Map<String, String> as a JSON object string, e.g. {"k":"v"}, in one Room column.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MapStringConverter {
    /**
     * Null or blank text reads as null rather than an empty map.
     */
    @TypeConverter
    fun toDate(json: String?): Map<String, String>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
        }
    }

    /**
     * A null map is stored as a null column.
     */
    @TypeConverter
    fun toJson(data: Map<String, String>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }

}

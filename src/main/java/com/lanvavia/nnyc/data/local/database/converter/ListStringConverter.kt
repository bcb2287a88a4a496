/*
 * Room converter that keeps a List<String> as a JSON array, e.g. ["a","b"], in one text column.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListStringConverter {
    /**
     * Null or blank text reads as null, not an empty list.
     */
    @TypeConverter
    fun toDate(json: String?): List<String>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
        }
    }

    /**
     * A null list stays null.
     */
    @TypeConverter
    fun toJson(data: List<String>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }

}

/*
 * Room converter for a List<Long> stored as a JSON array string, e.g. listOf(3L, 7L) becomes
 * [3,7].
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListLongConverter {
    /**
     * Null or blank text reads as null rather than an empty list.
     */
    @TypeConverter
    fun toDate(json: String?): List<Long>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<Long>>() {}.type)
        }
    }

    /**
     * A null list is written as a null column.
     */
    @TypeConverter
    fun toJson(data: List<Long>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }
}

/*
 * Stores a list of BookUnit as one JSON array string in a Room column and parses it back with a
 * TypeToken.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.lanvavia.nnyc.data.remote.result.data.BookUnit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListBookUnitConverter {
    /**
     * Null or blank text gives null, not an empty list; "[]" gives an empty list.
     */
    @TypeConverter
    fun toDate(json: String?): List<BookUnit>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<BookUnit>>() {}.type)
        }
    }

    /**
     * A null list stays null.
     */
    @TypeConverter
    fun toJson(data: List<BookUnit>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }
}

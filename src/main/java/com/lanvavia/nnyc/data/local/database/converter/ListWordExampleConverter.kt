/*
 * Saves a list of WordExample entries as a Gson JSON array column and parses it back into typed
 * objects.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.lanvavia.nnyc.data.local.database.model.WordExample
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListWordExampleConverter {
    /**
     * Null or blank text reads as null; malformed JSON makes Gson throw.
     */
    @TypeConverter
    fun toDate(json: String?): List<WordExample>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<WordExample>>() {}.type)
        }
    }

    /**
     * A null list stays null; an empty list becomes "[]".
     */
    @TypeConverter
    fun toJson(data: List<WordExample>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }

}

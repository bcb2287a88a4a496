/*
 * Saves a list of MatchExample entries as one Gson JSON array column and parses it back into typed
 * objects.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.lanvavia.nnyc.data.local.database.model.MatchExample
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListMatchExampleConverter {
    /**
     * Null or blank text reads as null; malformed JSON makes Gson throw.
     */
    @TypeConverter
    fun toDate(json: String?): List<MatchExample>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<MatchExample>>() {}.type)
        }
    }

    /**
     * A null list stays null; an empty list becomes "[]".
     */
    @TypeConverter
    fun toJson(data: List<MatchExample>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }

}

/*
 * Keeps a list of Grammar entries in a single Room column as a JSON array written and read by
 * Gson.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.lanvavia.nnyc.data.local.database.model.Grammar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListGrammarConverter {
    /**
     * The TypeToken keeps the element type, so entries come back as Grammar objects; null or blank
     * text gives null.
     */
    @TypeConverter
    fun toDate(json: String?): List<Grammar>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<Grammar>>() {}.type)
        }
    }

    /**
     * A null list is stored as a null column.
     */
    @TypeConverter
    fun toJson(data: List<Grammar>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }
}

/*
 * Keeps a list of KeyValue pairs in one Room column as Gson JSON and turns it back into objects on
 * read.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.lanvavia.nnyc.data.local.database.model.KeyValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListKeyValueConverter {
    /**
     * Null or blank text reads as null; an empty list was written as "[]" and reads back empty.
     */
    @TypeConverter
    fun toDate(json: String?): List<KeyValue>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<KeyValue>>() {}.type)
        }
    }

    /**
     * A null list is stored as a null column.
     */
    @TypeConverter
    fun toJson(data: List<KeyValue>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }
}

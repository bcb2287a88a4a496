/*
 * Room type converter that stores a WordModel column as Gson JSON text and rebuilds it on read:
 * toJson runs on write and toDate on read.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WordModelConverter {
    @TypeConverter
    fun toDate(json: String?): WordModel? {
        // Null, empty or whitespace-only text gives null, so a null WordModel round-trips as null.
        if (json.isNullOrBlank()) return null
        return Gson().fromJson(json, object : TypeToken<WordModel>() {}.type)
    }

    @TypeConverter
    fun toJson(data: WordModel?): String? {
        return data?.run {
            Gson().toJson(data)
        }
    }
}

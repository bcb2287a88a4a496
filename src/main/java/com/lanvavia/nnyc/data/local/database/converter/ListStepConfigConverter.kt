/*
 * Stores a list of StepConfig entries as Gson JSON in one Room column and rebuilds the typed list
 * on read.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.lanvavia.nnyc.data.local.database.model.StepConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListStepConfigConverter {
    /**
     * Null or blank text gives null; "[]" gives an empty list.
     */
    @TypeConverter
    fun toDate(json: String?): List<StepConfig>? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<List<StepConfig>>() {}.type)
        }
    }

    /**
     * A null list is stored as a null column.
     */
    @TypeConverter
    fun toJson(data: List<StepConfig>?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }
}

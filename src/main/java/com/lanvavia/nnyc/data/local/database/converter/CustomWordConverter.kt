/*
 * Stores a CustomWordListData object as Gson JSON text in one Room column and rebuilds it from
 * that text on read.
 */
package com.lanvavia.nnyc.data.local.database.converter

import android.arch.persistence.room.TypeConverter

import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CustomWordConverter {
    /**
     * Null or blank text reads back as null; malformed JSON makes Gson throw.
     */
    @TypeConverter
    fun toDate(json: String?): CustomWordListData? {

        return if (json == null || json.isBlank()) {
            null
        } else {
            Gson().fromJson(json, object : TypeToken<CustomWordListData>() {}.type)
        }
    }

    /**
     * A null object is stored as a null column.
     */
    @TypeConverter
    fun toJson(data: CustomWordListData?): String? {
        return if (data != null) {
            val json = Gson().toJson(data)
            return json
        } else {
            null
        }
    }
}

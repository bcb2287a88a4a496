/*
 * Unit with its id, name, extension flag and word list, read with Gson; the annotations bind the
 * snake_case JSON keys to these properties.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.google.gson.annotations.SerializedName

data class UnitResult(
    @SerializedName("unit_id")
    val unitId: Long? = 0,
    @SerializedName("unit_name")
    val unitName: String?,
    @SerializedName("is_ext_unit")
    var isUnitExt: Int? = null,
    @SerializedName("word_list")
    val wordList: List<WordModel>? = listOf()
)

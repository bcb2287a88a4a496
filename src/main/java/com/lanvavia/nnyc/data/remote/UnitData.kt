/*
 * Holds one unit's learning progress as Gson reads it from JSON; every field is nullable and null
 * by default.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The ext field reuses this same type, so a unit can carry one nested UnitData object.
 */
data class UnitData(
    @SerializedName("book_id")
    var bookId: Int?= null,
    @SerializedName("ext")
    var ext: UnitData? = null,
    @SerializedName("rate")
    var rate: Double? = null,
    @SerializedName("stars")
    var stars: Int? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("unit_id")
    var unitId: Long? = null,
    @SerializedName("unit_name")
    var unitName: String? = null,
    @SerializedName("words_num")
    var wordsNum: Int? = null,
    @SerializedName("is_can_continue_learn")
    var isCanContinueLearn: Int? = null

)

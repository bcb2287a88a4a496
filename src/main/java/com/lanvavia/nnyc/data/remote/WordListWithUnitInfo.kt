/*
 * Holds one unit's words from JSON: the unit's id and name, a "words_num" count and its "list" of
 * entries. Every field defaults to null.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class WordListWithUnitInfo(
    @SerializedName("list") val list: List<CreateReviewPlanWordData>? = null,
    @SerializedName("unit_id") val unitId: Long? = null,
    @SerializedName("unit_name") val unitName: String? = null,
    @SerializedName("words_num") val wordsNum: Int? = null,
)

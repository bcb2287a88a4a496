/*
 * Holds one unit of custom words to learn, where wordsNum is read as its own field and is not
 * derived from the list.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class CustomWordLearnListData(
    @SerializedName("unit_id")
    val unitId: Int? = null,
    @SerializedName("unit_name")
    val unitName: String? = null,
    @SerializedName("words_num")
    val wordsNum: Int? = null,
    @SerializedName("list")
    val list: List<CustomWordListData>? = null
)

/*
 * Three nullable integer question settings from JSON, each defaulting to zero, not null.
 */
package com.lanvavia.nnyc.data.bean

import com.google.gson.annotations.SerializedName

data class QuestionExt(
    @SerializedName("select_item_num") val selectItemNum: Int? = 0,
    @SerializedName("line_row") val lineRow: Int? = 0,
    @SerializedName("line_column") val lineColumn: Int? = 0,
)

/*
 * Gson-mapped book record: the snake_case JSON keys map to these properties, each nullable with a
 * zero, empty-string or empty-list default, and unit_list holds UnitResult entries.
 */
package com.lanvavia.nnyc.helper

import com.google.gson.annotations.SerializedName

data class BookResult(
    @SerializedName("book_id")
    val bookId: Long? = 0,
    @SerializedName("book_name")
    val bookName: String? = "",
    @SerializedName("book_ver_id")
    val bookVerId: Int? = 0,
    @SerializedName("grade_id")
    val gradeId: Int? = 0,
    @SerializedName("unit_list")
    val list: List<UnitResult>? = listOf()
)

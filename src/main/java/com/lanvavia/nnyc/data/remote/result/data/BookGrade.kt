package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * 年级信息
 */
class BookGrade(
    @SerializedName("grade_id")
    val gradeId: Long? = 0,
    @SerializedName("grade_name")
    val gradeName: String? = null,
    @SerializedName("grade_type")
    val gradeType: Int? = null,
    @SerializedName("book_num")
    val bookNum: Int? = null,
    @SerializedName("book_list")
    val bookList: List<Book>? = null,
    var isSelected: Boolean = false
)

/*
 * Extends the stored book model with version and comment fields read from JSON, plus two mutable
 * flags, isSelected and isGrade, without serialized names.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.data.local.database.model.BookModel
import com.google.gson.annotations.SerializedName

/**
 * 书本信息
 */
open class Book : BookModel() {
    @SerializedName("book_ver_id")
    var bookVersionId: Long? = 0
    @SerializedName("book_ver_name")
    var bookVersionName: String? = ""
    @SerializedName("book_comment")
    val bookComment: String? = ""

    var isSelected: Boolean = false
    var isGrade: Boolean = false
}

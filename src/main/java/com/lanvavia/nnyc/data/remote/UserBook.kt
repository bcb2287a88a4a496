/*
 * Holds one book entry from a remote JSON response, with each property bound to its snake_case key
 * through Gson's SerializedName.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a default, so a missing key keeps the default while an explicit
 * JSON null still gives null; the key learn_book_state is read into studyState, so only the
 * annotation decides the wire name.
 */
data class UserBook(
    @SerializedName("book_comment")
    val bookComment: String? = "",
    @SerializedName("book_grade")
    val bookGrade: Int? = 0,
    @SerializedName("book_id")
    val bookId: Long? = 0,
    @SerializedName("book_name")
    val bookName: String? = "",
    @SerializedName("book_url")
    val bookUrl: String? = "",
    @SerializedName("book_ver_id")
    val bookVerId: Int? = 0,
    @SerializedName("book_ver_name")
    val bookVerName: String? = "",
    @SerializedName("cover")
    val cover: String? = "",
    @SerializedName("created_at")
    val createdAt: String? = "",
    @SerializedName("is_enabled")
    val isEnabled: Int? = 0,
    @SerializedName("kmap_code")
    val kmapCode: String? = "",
    @SerializedName("unique_id")
    val uniqueId: Int? = 0,
    @SerializedName("updated_at")
    val updatedAt: String? = "",
    @SerializedName("words_num")
    val wordsNum: Int? = 0,
    @SerializedName("learn_book_state")
    val studyState: Int? = 0,
)

/*
 * Holds one study book's progress record as decoded by Gson, mapping each snake_case JSON key to a
 * nullable Kotlin property.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor that Gson can
 * use, so a key missing from the JSON keeps its default while an explicit JSON null still becomes
 * null. Callers must therefore handle null. The is_ fields arrive as Int rather than Boolean, so
 * callers compare their values directly.
 */
data class StudyBookData(
    @SerializedName("book_id")
    val bookId: Long? = 0,
    @SerializedName("book_name")
    val bookName: String? = "",
    @SerializedName("book_url")
    val bookUrl: String? = "",
    @SerializedName("fav_num")
    val favNum: Int? = 0,
    @SerializedName("learn_rate")
    val learnRate: Double? = 0.0,
    @SerializedName("learned_num")
    val learnedNum: Int? = 0,
    @SerializedName("new_num")
    val newNum: Int? = 0,
    @SerializedName("review_num")
    val reviewNum: Int? = 0,
    @SerializedName("unit_id")
    val unitId: Long? = 0,
    @SerializedName("unit_name")
    val unitName: String? = "",
    @SerializedName("user_id")
    val userId: Int? = 0,
    @SerializedName("wrong_num")
    val wrongNum: Int? = 0,
    @SerializedName("is_last_unit")
    val isLastUnit : Int? = 0,
    @SerializedName("is_can_continue_learn")
    val isCanContinueLearn : Int? = 0,
    @SerializedName("is_skip_new_learn")
    val isSkipNewLearn : Int? = 0,
    @SerializedName("is_gio_upload")
    val isGioUpload : Int? = 0,
    @SerializedName("book_grade")
    val bookGrade : Int? = 0,
    @SerializedName("book_ver_name")
    val bookVersionName : String? = "",
    @SerializedName("is_skip_new_word_learn")
    val isSkipNewWordLearn : Int? = 0,
    @SerializedName("is_join_class")
    val isJoinClass : Int? = 0,
    @SerializedName("is_has_work")
    val isHasWork : Int? = 0
)

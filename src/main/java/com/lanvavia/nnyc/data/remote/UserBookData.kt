/*
 * Pairs a user's book list with the status of the book being studied.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Both defaults are non-null, but a JSON null still overrides them.
 */
data class UserBookData(
    @SerializedName("user_book_list")
    val userBookList: List<UserBook>? = listOf(),
    @SerializedName("user_current_book_status")
    val userCurrentBookStatus: UserStudyBookInfo? = UserStudyBookInfo(),
)

/*
 * Holds a textbook version's id, name and optional list of books.
 */
package com.lanvavia.nnyc.module.book

import com.lanvavia.nnyc.data.remote.result.data.Book

data class BookVersion(
    val versionId: Long? = 0L,
    val versionName: String? = "",
    val bookList:List<Book>? = null
)

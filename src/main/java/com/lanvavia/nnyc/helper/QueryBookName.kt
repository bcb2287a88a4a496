/*
 * Looks up the current user's book by id and passes its name to the callback on the main thread.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询书名
 */
internal suspend fun queryBookName(bookId: Long, callback: (String) -> Unit) {
    // Without a userId, database or matching book, the callback gets an empty string.
    val book = StudyHelper.userId?.let { userId ->
        NnycDatabase.getUserDatabase()?.booksDao()?.getUserBook(userId, bookId)
    }
    withContext(Dispatchers.Main) {
        callback(book?.bookName ?: "")
    }
}

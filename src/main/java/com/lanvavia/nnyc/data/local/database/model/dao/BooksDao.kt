/*
 * Room data-access interface for book_table with one upsert and lookups by bookId alone or by the
 * userId and bookId pair. Each call returns its result directly, so it blocks until the query
 * finishes.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.lanvavia.nnyc.data.local.database.model.BookModel

@Dao
interface BooksDao {
    /**
     * REPLACE deletes any row with the same primary key and then inserts, so this call both adds
     * and updates; the Long returned is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addOrUpdateBook(book: BookModel): Long

    @Query("select gradeId from book_table where bookId=:bookId limit 1")
    fun getUserBookGrade(bookId: Long): Int

    @Query("select * from book_table where userId=:userId")
    fun getBooksByUserId(userId: String?): List<BookModel>

    @Query("select * from book_table where userId = :userId and bookId=:bookId")
    fun getUserBook(userId: String, bookId: Long): BookModel?

    @Query("select * from book_table where userId = :userId and bookId = :bookId")
    fun getUserBooksById(userId: String?, bookId: Long?): BookModel?

}

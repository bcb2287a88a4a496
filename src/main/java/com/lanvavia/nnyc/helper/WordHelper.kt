/*
 * Imports a book's word list into the user database and formats word meanings for display. A JSON
 * file is parsed with Gson into a BookResult, which holds units that each hold words. Saving then
 * clears the book's stored words, adds or updates the user's book row, and inserts every word
 * tagged with its unit. The KeyValue helpers join a part-of-speech key to a meaning value, leaving
 * the key out when StudyHelper.isWordGroup reports it.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.BookModel
import com.lanvavia.nnyc.data.local.database.model.KeyValue
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.remote.BookResourceData
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList

object WordHelper{
    fun readFileSaveBookToDatabase(data: BookResourceData) {
        val file = File(data.wordListFilePath)
        // A missing file is ignored, so nothing is parsed and the database is not touched.
        if (file.exists()) {
            saveBookToDatabase(data, parseBookWordList(FileInputStream(file)))
        }
    }

    fun getParaphraseAndProperty(wordModel: WordModel?): String? {
        // Only the first paraphrase entry is shown; a null or empty list reaches the KeyValue
        // overload as null and gives "".
        return if (wordModel != null) getParaphraseAndProperty(wordModel.paraphrase?.firstOrNull()) else ""
    }


    fun getParaphraseAndProperty(keyValue: KeyValue?): String? {
        return if (keyValue != null) {
            (if (!StudyHelper.isWordGroup(keyValue.k)) keyValue.k else "") + keyValue.v
        } else ""
    }

    fun getParaphrase(keyValue: KeyValue?): String? {
        return if (keyValue != null) keyValue.v else ""
    }

    fun getProperty(keyValue: KeyValue?): String? {
        return if (keyValue != null && !StudyHelper.isWordGroup(keyValue.k)) keyValue.k else ""
    }

    private fun addBook(data: BookResourceData, bookResult: BookResult) {
        // With no logged-in user id, the book row is not written, although the word list is still
        // replaced.
        UserInfoManager.loginResult?.userId?.also {
            var userBook: BookModel? =
                NnycDatabase.userDatabase?.booksDao()?.getUserBook(it, bookResult.bookId ?: 0L)
            if (userBook == null) {
                userBook = BookModel()
            }
            userBook.bookId = bookResult.bookId
            userBook.userId = UserInfoManager.getUserId()
            // A null gradeId is treated as 0, and only a positive grade overwrites the one already
            // on a reused row.
            if (bookResult.gradeId ?: 0 > 0) {
                userBook.gradeId = bookResult.gradeId
            }
            userBook.hash = data.bookHash
            userBook.id =
                NnycDatabase.userDatabase?.booksDao()?.addOrUpdateBook(userBook)
        }
    }

    fun saveBookToDatabase(data: BookResourceData, bookResult: BookResult) {
        LogHelper.i(
            Constant.LOG_STUDY + Constant.LOG_BOOK,
            "saveBookToDatabase data=$data"
        )
        // A null bookId maps to 0, and the old words are cleared before the book row and the new
        // words are written.
        NnycDatabase.userDatabase?.wordsDao()?.deleteBookWordList(bookResult.bookId ?: 0L)
        addBook(data, bookResult)
        addBookWordList(bookResult)
    }

    private fun addBookWordList(bookResult: BookResult) {
        val unitWordList = ArrayList<WordModel>()
        // Null units and null words are skipped; every other word is stamped with the book id and
        // its unit's fields.
        bookResult.list?.forEach { unit ->
            unit?.wordList?.forEach { word ->
                word?.apply {
                    bookId = bookResult.bookId
                    unitExt = unit.isUnitExt
                    unitId = unit.unitId
                    unitName = unit.unitName
                    unitWordList.add(word)
                }
            }
        }
        NnycDatabase.userDatabase?.wordsDao()?.deleteBookWordList(bookResult.bookId ?: 0L)
        NnycDatabase.userDatabase?.wordsDao()?.addWordList(unitWordList)
    }

    private fun parseBookWordList(inputStream: InputStream): BookResult {
        val reader = JsonReader(InputStreamReader(inputStream))
        // use closes the reader, and with it the file stream, even when parsing throws.
        val result = reader.use { Gson().fromJson<BookResult>(it, BookResult::class.java) }
        return result
    }

    private fun parseBookWordList(json: String): BookResult {
        return Gson().fromJson(json, BookResult::class.java)
    }


}

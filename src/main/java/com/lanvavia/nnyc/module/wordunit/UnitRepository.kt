package com.lanvavia.nnyc.module.wordunit

import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.UnitData
import com.lanvavia.nnyc.data.remote.UserBookData
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData

/**
 * The unit screen's data from the server: the user's learning book (its name and word counts) and
 * the units of that book with the user's progress in each.
 */
class UnitRepository {

    /**
     * Loads the learning book with its units. onResult gets null when the user has chosen no book;
     * onError gets the message of a failed request.
     */
    fun loadLearningBook(onResult: (UserInfoConfigData.LearningData?) -> Unit, onError: (String) -> Unit) {
        ApiExecutor.executeOnAsync<DataResult<UserBookData>>(BookApi.getUserBookList())
                .successCallback { result ->
                    val status = result.data?.userCurrentBookStatus
                    val bookId = status?.bookId
                    if (bookId == null || bookId == 0L) {
                        onResult(null)
                        return@successCallback
                    }
                    val book = result.data?.userBookList?.firstOrNull { it.bookId == bookId }
                    ApiExecutor.executeOnAsync<DataResult<List<UnitData>>>(BookApi.getUserBookUnitList(bookId))
                            .successCallback { unitResult ->
                                val units = unitResult.data.orEmpty().map { toUnitData(it, book?.bookName) }
                                onResult(UserInfoConfigData.LearningData(
                                        bookid = bookId.toString(),
                                        bookName = book?.bookName,
                                        learningWordsCount = (book?.wordsNum ?: units.sumBy { it.word?.toIntOrNull() ?: 0 }).toString(),
                                        learningWordsLearned = (status.learnedWords ?: 0).toString(),
                                        bookCover = book?.cover,
                                        unitData = units))
                            }
                            .failureCallback { onError(it) }
                }
                .failureCallback { onError(it) }
    }

    /** One unit of the book: its word count, how many of them are learned, finished (2) or not. */
    private fun toUnitData(unit: UnitData, bookName: String?): UserInfoConfigData.LearningData.UnitData {
        val words = unit.wordsNum ?: 0
        val learned = Math.round((unit.rate ?: 0.0) * words).toInt()
        // The unit list reads the name as tagged parts: two colours, then its word and number ("Unit", "1");
        // the rest of the name ("Hello!") is the unit's description.
        val parts = unit.unitName.orEmpty().split(" ", limit = 3)
        return UserInfoConfigData.LearningData.UnitData(
                unitid = unit.unitId?.toString(),
                bookid = unit.bookId?.toString(),
                bookName = bookName,
                word = words.toString(),
                learned = learned.toString(),
                unitName = "bg:#FF8A65;visited:#FFCCBC;name:${parts[0]};number:${parts.getOrElse(1) { "" }}",
                unitDesc = parts.getOrElse(2) { "" },
                learnedStatus = unit.status ?: 0)
    }
}

/*
 * Lets the user pick which of their books to study: loadMyBookList fetches the list and the
 * current study status, chooseBook loads study info for a tapped book, and startStudy or
 * deleteBook act on that selection. The selection lives in userStudyBookInfo as a (book, study
 * info) pair, while studyBook and studyInfo remember the book currently being studied, and
 * isEnableStudyButton compares the two. loadMyBookList should run first, since startStudy and the
 * button flag measure against studyBook.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.widget.Toast
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.UserBook
import com.lanvavia.nnyc.data.remote.UserBookData
import com.lanvavia.nnyc.data.remote.UserStudyBookInfo
import com.renrilin.library.api.json.type.JsonToken

class ChooseBookViewModel : BaseViewModel() {
    /**
     * Null until loadMyBookList succeeds; null entries from the server are dropped.
     */
    var bookList: MutableList<UserBook>? = null
    var userStudyBookInfo = MutableLiveData<Pair<UserBook?, UserStudyBookInfo?>>()
    var studyBook: UserBook? = null
    var studyInfo: UserStudyBookInfo? = null

    fun loadMyBookList() {
        ApiExecutor.executeOnAsync<DataResult<UserBookData>>(BookApi.getUserBookList(),
                object : JsonToken<DataResult<UserBookData>>() {}.type).successCallback { baseResult ->
            val data = baseResult.data
            bookList = data?.userBookList?.filterNotNull()?.toMutableList()
            studyInfo = data?.userCurrentBookStatus
            currentStudyBookData()
            userStudyBookInfo.value = Pair<UserBook?, UserStudyBookInfo?>(studyBook, studyInfo)
            // The pair just published holds studyBook itself, so this is false after a load,
            // leaving the button disabled.
            isEnableStudyButton.value = userStudyBookInfo.value?.first?.bookId != studyBook?.bookId
        }
    }

    // Picks the book from the list that matches the currently studied book id
    private fun currentStudyBookData() {
        val books = bookList ?: return
        for (book in books) {
            if (book.bookId == studyInfo?.bookId) {
                studyBook = book
                break
            }
        }
    }

    fun chooseBook(userBook: UserBook) {
        ApiExecutor.executeOnAsync<DataResult<UserStudyBookInfo>>(BookApi.getUserBookStudyInfo(userBook.bookId),
                object : JsonToken<DataResult<UserStudyBookInfo>>() {}.type).successCallback { baseResult ->
            userStudyBookInfo.value = Pair(userBook, baseResult.data)
            // Example: while studying book 5, tapping book 7 sets true and tapping book 5 again
            // sets false.
            isEnableStudyButton.value = userStudyBookInfo.value?.first?.bookId != studyBook?.bookId
        }
    }

    val changeBookLiveData = MutableLiveData<Long>()

    fun startStudy() {
        val bookId = userStudyBookInfo.value?.first?.bookId
        val unitId = userStudyBookInfo.value?.second?.unitId
        if (bookId == studyBook?.bookId) {
            // Re-choosing the current book skips the request; null tells observers nothing
            // changed, whereas a non-null id means the server accepted a switch.
            changeBookLiveData.value = null
        } else {
            ApiExecutor.executeOnAsync<BaseResult>(BookApi.chooseStudyBook(bookId, unitId),
                    object : JsonToken<BaseResult>() {}.type).successCallback {
                changeBookLiveData.value = bookId
            }.failureCallback {
                Toast.makeText(appContext, "选择词书失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    fun deleteBook() {
        val selectBook = userStudyBookInfo.value?.first
        ApiExecutor.executeOnAsync<BaseResult>(BookApi.deleteBook(selectBook?.bookId),
                object : JsonToken<BaseResult>() {}.type).successCallback {
            // remove relies on UserBook equality with the selected instance; the selection then
            // falls back to the studied book.
            bookList?.remove(selectBook)
            userStudyBookInfo.value = Pair(studyBook, studyInfo)
        }
    }

    val isEnableStudyButton = MutableLiveData<Boolean>()


}

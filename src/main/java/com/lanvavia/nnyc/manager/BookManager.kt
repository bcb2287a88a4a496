/*
 * Keeps the user's locally stored word books in step with the server by comparing each book's
 * stored hash with the hash the server reports and downloading the books that differ.
 * checkUserBookWords is the main entry. It resets bookValidLiveData, finds outdated books through
 * getNeedDownLoadBook on a background coroutine, and then either reports them valid at once or
 * hands them to requestDownload. requestDownload runs requestBookWordList, which fires one request
 * per book and calls back once every request has finished. checkDownloadBook does a similar check
 * against a list the caller supplies and reports only through its callback.
 */
package com.lanvavia.nnyc.manager

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import android.widget.Toast
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.common.getAppContext
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.BookModel
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.BookResourceData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.helper.BookResult
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.log.LogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BookManager {
    /**
     * Holds (isFromLoading, bookValid): the first value is the caller's flag passed through
     * unchanged, and the second is true only when no download was needed or every download
     * succeeded.
     */
    var bookValidLiveData: MutableLiveData<Pair<Boolean, Boolean>> = MutableLiveData()

    fun checkUserBookWords(
        studyingBookId: Long? = 0,
        isFromLoading: Boolean = false,
        needDownLoadCallback: ((Boolean) -> Unit)? = null
    ) {
        // This uses setValue, so it must be called on the main thread; it marks the books invalid
        // before the background check starts.
        bookValidLiveData.value = Pair(isFromLoading, false)
        GlobalScope.launch {
            val needDownLoadBook = getNeedDownLoadBook(studyingBookId)
            Log.i(
                Constant.LOG_STUDY + Constant.LOG_BOOK,
                "checkUserBookWords bookValid=${needDownLoadBook?.isEmpty()}"
            )
            // getNeedDownLoadBook falls back to an empty list, so an empty result also covers a
            // server list that could not be read or a studying book that is already current.
            if (needDownLoadBook != null && needDownLoadBook.isEmpty()) {
                needDownLoadCallback?.invoke(false)
                bookValidLiveData.postValue(Pair(isFromLoading, true))
                LogHelper.i(
                    Constant.LOG_STUDY + Constant.LOG_BOOK,
                    "bookValidLiveData bookValid=true "
                )
            } else {
                // The callback runs on the coroutine's Dispatchers.Default thread, not on the main
                // thread.
                needDownLoadCallback?.invoke(true)
                requestDownload(isFromLoading, needDownLoadBook)
            }

        }
    }

    fun requestDownload(isFromLoading: Boolean, needDownloadBook: List<BookResourceData>?) {
        requestBookWordList(needDownloadBook) { bookValid ->
            bookValidLiveData.postValue(Pair(isFromLoading, bookValid))
            // bookValid is false when any book request failed; the toast is shown only to a
            // logged-in user.
            if (bookValid != true && UserInfoManager.isLogin()) {
                Toast.makeText(getAppContext(), "词书下载失败,请重新开始学习", Toast.LENGTH_LONG).show()
            }
            Log.i(
                Constant.LOG_STUDY + Constant.LOG_BOOK,
                "downloadBookListAndSave bookValid=$bookValid"
            )
        }
    }

    fun checkDownloadBook(
        bookResourceList: List<BookResourceData>,
        callback: ((Boolean) -> Unit)? = null
    ) {
        GlobalScope.launch {
            val bookResourceHashMap = LinkedHashMap<Long?, String?>()
            val booksDao = NnycDatabase.userDatabase?.booksDao()
            val userBooks =
                booksDao?.getBooksByUserId(UserInfoManager.getUserId())
            userBooks?.forEach { book ->
                book.bookId?.also {
                    bookResourceHashMap[it] = book.hash
                }
            }
            val filterResults = bookResourceList.filter { book ->
                val bookId = book.bookId ?: 0
                // A null bookHash becomes false, which never equals a stored String or null, so
                // such a book always counts as outdated.
                bookResourceHashMap[bookId] != (book.bookHash ?: false)
            }.distinctBy {
                it.bookId
            }
            withContext(Dispatchers.Main) {
                if (filterResults.isEmpty()) {
                    callback?.invoke(true)
                } else {
                    // Any mismatch downloads the whole bookResourceList passed in, and the
                    // callback then comes from requestBookWordList.
                    requestBookWordList(bookResourceList, callback)
                }
            }
        }
    }

    /**
     * The DAO read and ApiExecutor.execute run on the caller's thread. Example: if the server
     * lists books 1, 2 and 3 and only book 2's hash changed, this returns [2] for studyingBookId 0
     * or 2 and an empty list for 3.
     */
    fun getNeedDownLoadBook(studyingBookId: Long? = 0): List<BookResourceData> {
        val bookResourceHashMap = LinkedHashMap<Long?, BookModel>()
        val booksDao = NnycDatabase.userDatabase?.booksDao()
        val userBooks =
            booksDao?.getBooksByUserId(UserInfoManager.getUserId())
        userBooks?.forEach { book ->
            book.bookId?.also {
                bookResourceHashMap[it] = book
            }
        }
        val result: DataResult<List<BookResourceData>> =
                ApiExecutor.execute(StudyApi.studyBookList())
        return result?.data?.filter { book ->
            bookResourceHashMap[book.bookId]?.hash != book.bookHash
        }?.let {
            if ((studyingBookId ?: 0) > 0) {
                val studyingBookResourceData = it.find { book ->
                    book.bookId == studyingBookId
                }
                val filterData = arrayListOf<BookResourceData>()
                studyingBookResourceData?.also {
                    filterData.add(studyingBookResourceData)
                }
                return filterData
            } else {
                return it
            }
        } ?: listOf()
    }

    /**
     * The callback never fires for a null or empty list, since it fires only when a finished
     * request empties loadingBooks.
     */
    fun requestBookWordList(bookList: List<BookResourceData>?, callback: ((Boolean) -> Unit)? = null) {
        val loadingBooks = bookList?.toMutableList()
        var hasFailure = false

        // All requests share loadingBooks and hasFailure, which is how the last finishing request
        // knows the overall outcome.
        fun downLoadAndSaveBook(bookData: BookResourceData?, downloadCallback: (() -> Unit)? = null) {
            if (bookData == null || loadingBooks == null) {
                return
            }
            val bookApi = BookApi.getBookWordList(bookData.bookId)
            ApiExecutor.cancelExecute(bookApi)
            ApiExecutor.executeOnAsync<DataResult<BookResult>>(bookApi).apply {
                this.successCallback {
                    downloadCallback?.invoke()
                    val data = it.data
                    GlobalScope.launch {
                        // The save finishes before this book counts as done, so callback fires
                        // after every save. Each book is removed on success or failure, so
                        // callback fires once, when the last request finishes.
                        data?.let { result -> WordHelper.saveBookToDatabase(bookData, result) }
                        withContext(Dispatchers.Main) {
                            loadingBooks.remove(bookData)
                            if (loadingBooks.isEmpty()) {
                                callback?.invoke(!hasFailure)
                            }
                        }
                    }
                }
                this.failureCallback {
                    downloadCallback?.invoke()
                    hasFailure = true
                    // Unlike the success path, this removal is not switched to Dispatchers.Main.
                    loadingBooks.remove(bookData)
                    if (loadingBooks.isEmpty()) {
                        callback?.invoke(false)
                    }
                }
            }
        }

        bookList?.forEach { book ->
            book?.let {
                downLoadAndSaveBook(book)
            }
        }
    }

    /**
     * Does nothing when bookResult is null; the save runs in the background, and the method
     * returns before the save finishes.
     */
    fun saveToDatabase(book: BookResourceData, bookResult: BookResult?) {
        bookResult?.apply {
            GlobalScope.launch {
                WordHelper.saveBookToDatabase(book, bookResult)
            }
        }
    }

    /**
     * This uses setValue, so it must be called on the main thread.
     */
    fun clearBookState() {
        bookValidLiveData.value = Pair(false, false)
    }
}

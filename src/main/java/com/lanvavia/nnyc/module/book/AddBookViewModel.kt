/*
 * Chooses a book for study in two chained requests: chooseBook marks the book as studying and
 * posts the choice with an optional unit, and only on success requestBookAndSave fetches the
 * book's word list and passes it, with the book's url, id and hash, to BookManager for storage.
 * loadingLiveData is raised at the start and lowered either on a failure, with a toast, or through
 * the overridable dismissLoadingAfterChoose hook on success, just before chooseBookLiveData emits
 * the book id. loadBookList separately publishes the grade list into bookListData.
 */
package com.lanvavia.nnyc.module.book

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.widget.Toast
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.local.database.model.BookState
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.BookResourceData
import com.lanvavia.nnyc.data.remote.result.data.Book
import com.lanvavia.nnyc.data.remote.result.data.BookGrade
import com.lanvavia.nnyc.helper.BookResult
import com.lanvavia.nnyc.manager.BookManager

/**
 * Description: 选择一本书添加到用户学习记录中
 */
open class AddBookViewModel : ViewModel() {

    val chooseBookLiveData = MutableLiveData<Long>()
    //监听选本返回的数据

    val loadingLiveData = MutableLiveData<Boolean>()
    //按钮的loading监听
    val bookListData = MutableLiveData<List<BookGrade>>()
    open fun dismissLoadingAfterChoose() {
        //选本结束后取消加载状态
        loadingLiveData.value = false
    }

    fun loadBookList(){
        val request = BookApi.getBookList()
        ApiExecutor.executeOnAsync<DataResult<List<BookGrade>>>(request)
            .successCallback { result ->
                bookListData.postValue(result.data)
            }.showFailureToast()
    }

    fun chooseBook(book: Book?, unit: Long?) {
        // A null book is ignored: no request is sent and loading is not changed.
        if (book != null) {
            loadingLiveData.value = true
            // The state is set on the passed object before the request, so it stays set even if
            // the request fails.
            book.state = BookState.STUDY.value
            //选本前，先设置为已学习状态
            val chooseStudyBookRequest = BookApi.chooseStudyBook(book.bookId, unit)
            ApiExecutor.executeOnAsync<BaseResult>(chooseStudyBookRequest)
                .failureCallback { message ->
                    loadingLiveData.value = false
                    Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
                }
                .successCallback { requestBookAndSave(book) }
        }
    }

    /**
     * 加载选择的书本内容
     */
    private fun requestBookAndSave(book: Book) {
        val bookResourceData = BookResourceData(book.bookUrl, book.bookId, book.hash)
        val request = BookApi.getBookWordList(bookId = book.bookId)
        //请求书本单词列表并保存到数据库
        ApiExecutor.executeOnAsync<DataResult<BookResult>>(request)
            .successCallback { result ->
                BookManager.saveToDatabase(bookResourceData, result.data)

                // The hook runs before the id is emitted, so observers of chooseBookLiveData see
                // the loading state the subclass chose; the guidance subclass leaves it on.
                dismissLoadingAfterChoose()
                chooseBookLiveData.value = book.bookId
            }
            .failureCallback { message ->
                loadingLiveData.value = false
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
            }
    }
}

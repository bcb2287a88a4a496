/*
 * Fetches book data over ApiClient and publishes each parsed result into a LiveData field for
 * observers to read. Each fetch method sends an ApiService request and names its result type
 * through a JsonToken. On success it copies the relevant non-null part of the data into its own
 * LiveData, and on error it puts the message into messageLiveData. selectBook also updates the
 * app-wide selected plan in LoadingStateManager before it sets flagLiveData. loadLocalBooks reads
 * the current user's download records from the local database and forwards one snapshot of them.
 */
package com.lanvavia.nnyc.module.selectbook

import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import android.util.Log

import api.ApiClient

import com.lanvavia.nnyc.app.NnycApplicationLike
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.local.database.entity.DownloadRecord
import com.lanvavia.nnyc.data.remote.result.BookIndexInfoResult
import com.lanvavia.nnyc.data.remote.result.BookInfoResult
import com.lanvavia.nnyc.data.remote.result.SelectBookListResult
import com.lanvavia.nnyc.data.remote.result.TaskBaseResult
import com.lanvavia.nnyc.data.remote.result.data.BookInfo
import com.lanvavia.nnyc.data.remote.result.data.SelectBookListData
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.state.LoadingStateManager
import com.renrilin.network.http.Callback
import com.renrilin.library.api.json.type.JsonToken

class BookViewModel: BaseViewModel() {
    val tag = "BookViewModel"
    val messageLiveData = MutableLiveData<String>()
    val flagLiveData = MutableLiveData<Boolean>()
    val bookInfoLiveData = MutableLiveData<BookInfo>()
    val bookListLiveData = MutableLiveData<List<BookInfo>>()
    val bookMapLiveData = MutableLiveData<HashMap<String, BookInfo>>()
    val localBookLiveData = MediatorLiveData<List<DownloadRecord>>()
    val teamListLiveData = MediatorLiveData<List<SelectBookListData.SelectBookTeam>>()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    fun fetchBookIndexInfo() {
        Log.e("BookViewModel","getBookIndexInfo " + "request: " + System.currentTimeMillis())
        ApiClient
                .execute(ApiService.bookIndexInfo(), object :
                        JsonToken<BookIndexInfoResult>() {}.type)
            .onError { message ->
                messageLiveData.value = message
                Log.i(tag, "getUserToken:$message")
            }
            .onSuccess { obj ->
                val result = obj as BookIndexInfoResult
                Log.e("BookViewModel","getBookIndexInfo " + "response: " + System.currentTimeMillis())
                val data = result.data
                // Learning and learned are published separately and only when non-null. A response
                // missing either one leaves that LiveData holding its previous value rather than
                // clearing it.
                data?.run {
                    data.learning?.run {
                        bookInfoLiveData.value = this
                    }
                    data.learned?.run {
                        bookListLiveData.value = this
                    }
                }
            }
    }
    
    /**
     * The event string becomes the only key of a new one-entry map, so an observer can tell which
     * request the book belongs to. For example, fetchBookInfo("open", "42") publishes {"open" ->
     * bookInfo}. Each success replaces the whole map, so entries from earlier calls are not kept.
     */
    fun fetchBookInfo(event :String, bookId: String) {
        ApiClient
                .execute(ApiService.bookInfo(bookId),
                        object : JsonToken<BookInfoResult>() {}.type)
            .onError { message ->
                messageLiveData.value = message
                Log.i(tag, "getBookInfo:$message")
            }
            .onSuccess { obj ->
                (obj as BookInfoResult).data?.run {
                    bookInfo?.run {
                        bookMapLiveData.value = hashMapOf(Pair(event, this))
                    }
                }
            }
    }
    
    fun selectBook(planNumber: String, bookId: String) {
        ApiClient
                .execute(ApiService.selectBook(bookId, planNumber),
                        object : JsonToken<TaskBaseResult>() {}.type)
            .onError { message ->
                messageLiveData.value = message
                Log.i(tag, "getUserToken:$message")
            }
            .onResponse(object : Callback<BaseResult> {
                // A null result sets neither the plan nor flagLiveData, so observers waiting on
                // the flag get no update in that case.
                override fun onResult(result: BaseResult?) {
                    result?.run {
                        // The app-wide plan is set before flagLiveData fires, so observers of the
                        // flag already see the new (bookId, planNumber) pair. The plan is only
                        // changed when isSuccess holds.
                        if (this.isSuccess()) {
                            LoadingStateManager.AppState.getInstance().selectedBookPlan.value = Pair(bookId, planNumber)
                        }
                        flagLiveData.value = this.isSuccess()
                    }
                }
            })
    }
    
    /**
     * The database query comes back as a LiveData, which is attached as a source. It is removed
     * after its first emission, so localBookLiveData gets one snapshot rather than following later
     * database changes. A null first emission is dropped but still detaches the source, leaving
     * the value unchanged. Each call adds a fresh query.
     */
    fun loadLocalBooks() {
        val localBooks = NnycApplicationLike.database.getDownloadRecords(LocalSettings.BookConfig.getUserId())
        localBookLiveData.addSource(localBooks) {
            it?.run {
                localBookLiveData.value = it
            }
            localBookLiveData.removeSource(localBooks)
        }
    }
    
    fun fetchSelectBookList() {
        ApiClient
                .execute(ApiService.selectBookList(),
                        object : JsonToken<SelectBookListResult>() {}.type)
            .onError { message ->
                messageLiveData.value = message
                Log.i(tag, "getSelectBookList:$message")
            }
            .onSuccess { obj ->
                (obj as SelectBookListResult).data?.run {
                    // A response without teamList leaves the previous team list in place; an empty
                    // list is still published.
                    teamList?.run { teamListLiveData.value = this }
                }
            }
    }
}

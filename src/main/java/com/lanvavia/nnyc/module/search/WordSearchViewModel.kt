/*
 * Holds two LiveData streams for a word search screen: results fetched from the server and search
 * history stored in the local user database. History add, query and clear each run in a
 * GlobalScope coroutine, and the search runs through ApiExecutor asynchronously. Both paths
 * publish with postValue because they complete off the main thread. When getUserDatabase() returns
 * null, the database calls are skipped.
 */
package com.lanvavia.nnyc.module.search

import android.arch.lifecycle.MutableLiveData

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.result.ListData
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.SearchHistoryModel
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.renrilin.library.api.json.type.JsonToken

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WordSearchViewModel : BaseViewModel() {

    val searchWordData = MutableLiveData<List<CustomWordListData>>()
    val searchHistoryData = MutableLiveData<List<SearchHistoryModel>>()

    fun addSearchHistory(word: CustomWordListData) {
        GlobalScope.launch {
            val historyModel = SearchHistoryModel().apply {
                // The id is copied out of the word so the stored row carries both the id and the
                // full word object.
                this.wordId = word.wordId
                this.word = word
            }

            NnycDatabase.getUserDatabase()?.searchHistoryDao()?.addSearchHistory(historyModel)
        }
    }

    fun searchHistory() {
        GlobalScope.launch {
            val data = NnycDatabase.getUserDatabase()?.searchHistoryDao()?.querySearchHistoryLiveData()
            // postValue is needed because this runs on a coroutine thread; null is posted when the
            // database is unavailable.
            searchHistoryData.postValue(data)
        }
    }

    fun deleteAllHistory() {
        GlobalScope.launch {
            NnycDatabase.getUserDatabase()?.searchHistoryDao()?.deleteAllHistory()
        }
    }

    /**
     * 根据关键字搜索单词
     */
    fun searchWord(word: String) {
        val api = WordSearchApi.searchWord(word)
        ApiExecutor.executeOnAsync<DataResult<ListData<CustomWordListData>>>(api, object : JsonToken<DataResult<ListData<CustomWordListData>>>() {}.type)
            .successCallback {
                // Observers receive null when the response carries no data.
                searchWordData.postValue(it.data?.dataList)
            }.showFailureToast()
    }
}

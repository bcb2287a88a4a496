/*
 * Loads the word lists behind the word-list pages and runs the batch edits, publishing each
 * outcome through LiveData that the pages observe. Every request runs through ApiExecutor
 * asynchronously; results are posted from the success callback, and failures only show a toast and
 * leave the LiveData untouched. Paged lists go through PageLiveData, while the learned/unlearned
 * and error lists arrive whole. Successful edits also broadcast a RefreshMainPageWordNumberEvent
 * so that word counts elsewhere can refresh.
 */
package com.lanvavia.nnyc.module.wordlist

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.WordApi
import com.lanvavia.nnyc.data.remote.result.data.CustomWordErrorListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordLearnListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.TotalPageData
import com.lanvavia.nnyc.eventbus.RefreshMainPageWordNumberEvent
import com.lanvavia.nnyc.page.PageLiveData

import com.renrilin.library.api.json.type.JsonToken

import org.greenrobot.eventbus.EventBus

class CustomWordListViewModel : ViewModel() {

    val pageListLiveData = PageLiveData<TotalPageData<CustomWordListData>>()

    val learnWordData = MutableLiveData<List<CustomWordLearnListData>>();

    val errorWordData = MutableLiveData<CustomWordErrorListData>()

    /**
     * Set to true after a successful batch delete; nothing here ever resets it to false.
     */
    val deleteWord = MutableLiveData<Boolean>();

    val cancelWord = MutableLiveData<Boolean>();

    fun loadWordList(type: Int, loadNextPage: Boolean = false) {
        // The page counter must move before bindApiResult, because the request lambda receives the
        // page it holds: a first load resets it and a next-page load advances it.
        if (loadNextPage) {
            pageListLiveData.nextPage()
        } else {
            pageListLiveData.firstPage()
        }
        pageListLiveData.bindApiResult { page ->
            ApiExecutor.executeOnAsync(
                WordListApi.getCustomWordList(type, page),
                object :
                    JsonToken<DataResult<TotalPageData<CustomWordListData>>>() {
                })
        }
    }

    fun loadErrorWordList() {
        ApiExecutor.executeOnAsync(
            WordListApi.getCustomErrorWordList(),
            object : JsonToken<DataResult<CustomWordErrorListData>>() {})
            .successCallback {
                // postValue is used because the success callback may run off the main thread.
                errorWordData.postValue(it.data)
            }
            .showFailureToast()
    }

    /**
     *  已学会和未学会单词列表
     */
    fun loadLearWordList(type: Int) {
        ApiExecutor.executeOnAsync(
            WordListApi.getCustomLearnWordList(type),
            object : JsonToken<DataResult<List<CustomWordLearnListData>>>() {})
            .successCallback {
                learnWordData.postValue(it.data)
            }
            .showFailureToast()
    }

    /**
     * 批量取消收藏
     */
    fun cancelFavorite(wordIds: List<CustomWordListData>) {
        ApiExecutor.executeOnAsync(
                WordApi.unCollectWords(wordIds),
                object :
                        JsonToken<BaseResult>() {})
                .successCallback {
                    // Runs only on success: it tells listeners that the word count changed, then
                    // signals the page through cancelWord.
                    EventBus.getDefault().post(RefreshMainPageWordNumberEvent())
                    cancelWord.postValue(true)
                }
                .showFailureToast()
    }

    /**
     * 批量删除错词
     */
    fun deleteErrorWord(wordIds: String) {
        // The ids arrive already joined into one string; the response's list body is ignored, and
        // only success counts.
        ApiExecutor.executeOnAsync(
            WordListApi.deleteErrorWord(wordIds),
            object :
                JsonToken<DataResult<List<Unit>>>() {})
            .successCallback {
                EventBus.getDefault().post(RefreshMainPageWordNumberEvent())
                deleteWord.postValue(true)
            }
            .showFailureToast()
    }
}

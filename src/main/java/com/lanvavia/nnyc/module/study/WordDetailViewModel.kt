/*
 * Holds a word's details and its collected flag as LiveData for the detail screen, and fills both
 * from asynchronous API calls. getWordDetailData and getWordCollectedStatus load data from the
 * server. handleCollectWord flips the flag at once and calls requestChangeCollectedStatus to
 * collect or uncollect the word. It restores the flag if the request fails and posts EventBus
 * events so the word lists and the main page word count refresh.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.MutableLiveData
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.WordApi
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.data.remote.result.WordCollectStatusResult
import com.lanvavia.nnyc.eventbus.RefreshMainPageWordNumberEvent
import com.lanvavia.nnyc.eventbus.RefreshWordListEvent
import com.lanvavia.nnyc.module.wordlist.WordListTab
import com.lanvavia.nnyc.utils.PopupUtils
import com.renrilin.library.api.json.type.JsonToken
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type

/**
 * 单词详情的ViewModel
 */
class WordDetailViewModel : BaseViewModel() {
    /**
     * 当前的[WordModel]数据
     */
    val bindWordData = MutableLiveData<WordModel>()

    /**
     * Whether the current word is collected. handleCollectWord sets it before the request returns
     * and getWordCollectedStatus sets it from the server, which can leave it null when the result
     * has no data.
     */
    val wordCollectedStatus = MutableLiveData<Boolean>()

    /**
     * 获取单词详情
     *
     * @param wordId 单词的ID
     */
    fun getWordDetailData(wordId: Long?,wordType: WordType) {
        // The anonymous JsonToken subclass keeps the full generic type DataResult<WordModel> at
        // runtime, so the response can be parsed into it.
        val type: Type = object : JsonToken<DataResult<WordModel>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<WordModel>>(WordApi.getWordInfo(wordId,wordType), type)
                .successCallback { bindWordData.value = it.data }
                .failureCallback { PopupUtils.showToast(it) }
    }

    /**
     * 请求改变单词收藏状态
     *
     * @param hasCollected 当前的收藏状态
     */
    private fun requestChangeCollectedStatus(hasCollected: Boolean, wordId: Long?,wordType: WordType?, requestStatusCallback: (success: Boolean) -> Unit) {
        // hasCollected is the state before the click: false sends a collect request and true an
        // uncollect request. Either way the outcome is reported through requestStatusCallback
        // along with a toast.
        if (!hasCollected) {
            val type: Type = object : JsonToken<BaseResult>() {}.type
            ApiExecutor.executeOnAsync<BaseResult>(WordApi.collectWord(wordId,wordType), type)
                    .successCallback {
                        PopupUtils.showToast(appContext.getString(R.string.wordCollect))
                        requestStatusCallback(true)
                    }
                    .failureCallback {
                        requestStatusCallback(false)
                        PopupUtils.showToast(it)
                    }
        } else {
            val type: Type = object : JsonToken<BaseResult>() {}.type
            ApiExecutor.executeOnAsync<BaseResult>(WordApi.unCollectWord(wordId,wordType), type)
                    .successCallback {
                        PopupUtils.showToast(appContext.getString(R.string.wordCollectCancel))
                        requestStatusCallback(true)
                    }
                    .failureCallback {
                        requestStatusCallback(false)
                        PopupUtils.showToast(it)
                    }
        }
    }

    /**
     * 点击了收藏
     *
     * @param wordType 单词的类型
     * @param wordId 单词的ID
     * @param hasCollected 是否已经收藏过了
     */
    fun handleCollectWord(wordType: WordType?,wordId: Long?, hasCollected: Boolean) {
        // The new state shows at once, before the request returns. For example, hasCollected=false
        // sets the flag to true right away.
        wordCollectedStatus.value = !hasCollected
        // The refresh event for the favorite list is posted after every request, whether it
        // succeeded or not.
        requestChangeCollectedStatus(hasCollected, wordId,wordType) { requestSuccess ->
            EventBus.getDefault().post(RefreshWordListEvent(type = WordListTab.FAVORITE))
            // On failure the flag goes back to hasCollected, which undoes the early change.
            if (!requestSuccess) {
                wordCollectedStatus.value = hasCollected
            } else {
                // Both branches post the same event, so any successful change refreshes the main
                // page word count.
                if(hasCollected){
                    EventBus.getDefault().post(RefreshMainPageWordNumberEvent())
                }else{
                    EventBus.getDefault().post(RefreshMainPageWordNumberEvent())
                }
            }
        }
    }

    /**
     * Asks the server whether wordId is collected and stores the answer in wordCollectedStatus.
     * Failures are passed to showFailureToast.
     */
    fun getWordCollectedStatus(wordId: Long?) {
        val type: Type = object : JsonToken<WordCollectStatusResult>(){}.type
        ApiExecutor.executeOnAsync<WordCollectStatusResult>(BookApi.getWordCollectedStatus(wordId), type)
                .successCallback { wordCollectedStatus.value = it.data?.isCollect }
                .showFailureToast()
    }

}

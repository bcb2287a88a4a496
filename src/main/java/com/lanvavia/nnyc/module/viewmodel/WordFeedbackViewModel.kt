/*
 * Sends a user's error report about a word to the server. On success it runs an optional callback;
 * on failure it shows a toast through the showFailureToast extension.
 */
package com.lanvavia.nnyc.module.viewmodel

import api.ApiExecutor
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.WordFeedBackType
import com.renrilin.library.api.json.type.JsonToken

/**
 * 单词页反馈
 */
class WordFeedbackViewModel : BaseViewModel() {

    /**
     * The callback defaults to null, so callers that need no follow-up can leave it out. The
     * chosen feedback types are passed through to the request unchanged.
     */
    fun wordErrorFeedBack(wordId: Long?, word: String?, content: String?, type: List<WordFeedBackType> , callback: (() -> Unit)? = null) {
        val request =StudyApi.wordFeedBack(wordId, word, content, type)
        val resultType = object : JsonToken<BaseResult>() {}.type
        ApiExecutor.executeOnAsync<BaseResult>(request, resultType)
                .successCallback {
                    callback?.invoke()
                }
                .showFailureToast()
    }
}

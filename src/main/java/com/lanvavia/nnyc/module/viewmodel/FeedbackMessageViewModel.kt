/*
 * Loads the feedback message list and marks messages as read, each through an asynchronous request
 * whose parsed result goes into a LiveData. postValue is used so the result can be delivered from
 * whatever thread runs the success callback. On failure a toast is shown and the LiveData keeps
 * its old value.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import api.ApiRequest
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.FeedbackApi
import com.lanvavia.nnyc.data.remote.result.data.FeedbackMessageData
import com.renrilin.library.api.json.type.JsonToken

class FeedbackMessageViewModel : ViewModel() {
    var messageListData = MutableLiveData<List<FeedbackMessageData>>()

    var readCommitData = MutableLiveData<Boolean>()

    fun getMessageList() {
        val request = FeedbackApi.getFeedbackMessageList()
        // The anonymous JsonToken subclass keeps the full generic type, so the response is parsed
        // as DataResult holding a list rather than losing its type arguments to erasure.
        val type = object : JsonToken<DataResult<List<FeedbackMessageData>>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<List<FeedbackMessageData>>>(request, type)
            .successCallback {
                messageListData.postValue(it.data)
            }
            .showFailureToast()
    }

    fun readCommit(feedIds: String) {
        val request = FeedbackApi.feedbackMessageReadCommit(feedIds)
        val type = object : JsonToken<BaseResult>() {}.type
        ApiExecutor.executeOnAsync<BaseResult>(request, type)
            .successCallback {
                // Only true is ever posted here; nothing resets readCommitData.
                readCommitData.postValue(true)
            }
            .showFailureToast()
    }
}

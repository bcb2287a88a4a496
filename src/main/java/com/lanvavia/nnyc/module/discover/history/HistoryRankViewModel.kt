/*
 * Fetches the history ranking through ApiClient and publishes the outcome in liveData for the
 * fragment to observe. A failure sets the value to null, and a success sets it to the response's
 * data.
 */
package com.lanvavia.nnyc.module.discover.history

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiClient
import api.IResult

import com.lanvavia.nnyc.data.remote.result.HistoryRankResult
import com.lanvavia.nnyc.data.remote.result.data.HistoryRankData
import com.lanvavia.nnyc.network.ApiService
import com.renrilin.library.api.json.type.JsonToken

class HistoryRankViewModel : ViewModel() {

    val liveData = MutableLiveData<HistoryRankData>()

    fun getHistoryRank() {
        // The type token tells the client which result class to parse the response into.
        ApiClient.request(ApiService.historyRank(), HistoryRankTypeToken().type)

                .onFailure {
                    liveData.value = null
                }

                .onSuccess { obj: IResult ->
                    val result = obj as HistoryRankResult
                    liveData.value = result.data
                }
    }

    /**
     * An empty subclass that fixes the generic argument, so that its type can be handed to the
     * request at runtime.
     */
    private class HistoryRankTypeToken : JsonToken<HistoryRankResult>()

}

/*
 * Loads and uploads game results for the result screen, publishing each response's data into
 * LiveData that observers watch. Each method builds a request from ApiService and passes it to
 * ApiClient.request with a type token naming the result class to parse into. On success the parsed
 * data is stored, and on error null is stored, so an observer gets a null value on failure.
 */
package com.lanvavia.nnyc.module.discover.game.result

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiClient

import com.lanvavia.nnyc.data.remote.result.GameResultResponseResult
import com.lanvavia.nnyc.data.remote.result.UploadGameResult
import com.lanvavia.nnyc.data.remote.result.data.GameResponseData
import com.lanvavia.nnyc.data.remote.result.data.UploadGameData
import com.lanvavia.nnyc.network.ApiService

import com.renrilin.library.api.json.type.JsonToken

class ImocirsalGameResultViewModel : ViewModel() {
    val gameResult = MutableLiveData<GameResponseData>()
    val uploadResult = MutableLiveData<UploadGameData>()

    /**
     * Each token's type is what ApiClient.request receives, so the success callback can cast its
     * result to the same class the token names.
     */
    class UploadResultTypeToken : JsonToken<UploadGameResult>()
    class GameResultTypeToken : JsonToken<GameResultResponseResult>()

    fun postGameResult(result: String, gameId: Int) {
        val request = ApiService.postGameResult(result, gameId)
        val token = UploadResultTypeToken().type
        // Uploads the result string for gameId; on failure uploadResult becomes null, so observers
        // must treat null as a failed upload.
        ApiClient.request(request, token).onError { uploadResult.value = null }
                .onSuccess { uploadResult.value = (it as UploadGameResult).data }
    }

    fun fetchGameResult() {
        val request = ApiService.getGameResult()
        val token = GameResultTypeToken().type
        ApiClient.request(request, token).onError { gameResult.value = null }
                .onSuccess { gameResult.value = (it as GameResultResponseResult).data }
    }
}

/*
 * Fetches discover data, single-level data and upload results through ApiClient, and posts each
 * into its own LiveData. Every failure posts null, so observers must read null as an error; every
 * success posts the result's data field.
 */
package com.lanvavia.nnyc.module.discover

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiClient
import com.lanvavia.nnyc.data.remote.result.DiscoverResult
import com.lanvavia.nnyc.data.remote.result.UnicursalGameResult
import com.lanvavia.nnyc.data.remote.result.UploadGameResult
import com.lanvavia.nnyc.data.remote.result.data.DiscoverData
import com.lanvavia.nnyc.data.remote.result.data.UnicursalGameDate
import com.lanvavia.nnyc.data.remote.result.data.UploadGameData
import com.lanvavia.nnyc.network.ApiService
import com.renrilin.library.api.json.type.JsonToken

class DiscoverViewModel : ViewModel() {
    val discoverLiveData: MutableLiveData<DiscoverData> = MutableLiveData()
    val uploadLiveData: MutableLiveData<UploadGameData> = MutableLiveData()
    val unicursalLiveData:MutableLiveData<UnicursalGameDate> = MutableLiveData()
    /**
     * Minimum gap in milliseconds between upload requests in loadGameBean; lastRequestTime starts
     * at 0, so the first call always goes through.
     */
    private val minInterval:Int = 100
    private var lastRequestTime:Long = 0

    //刷新发现界面的ViewModel
    fun loadDiscover(){
        ApiClient.request(ApiService.discover(),DiscoverResultType().type)
            .onError{
                discoverLiveData.value = null
            }.onSuccess {
                var result = it as DiscoverResult
                // Copies the response's top-level time onto data.game before posting; a null time
                // throws here, while a missing data or game just skips the copy.
                result.data?.game?.time = result.time!!
                discoverLiveData.value = result.data
        }
    }

    //请求某一单关数据时对应ViewModel
    fun loadStartGame(gameNumber : Int){
        ApiClient.request(ApiService.startGame(gameNumber),UnicursalGameResultType().type)
            .onError{
                unicursalLiveData.value = null
            }.onSuccess {
                var result = it as UnicursalGameResult

            unicursalLiveData.value = result.data
        }
    }

    //请求上传数据对应ViewModel
    fun loadGameBean(gameTimes : Int){
        // Calls 100 ms or less after the last accepted one are dropped and post nothing; after an
        // accepted call at 1000 ms, a call at 1050 ms is ignored and one at 1101 ms is sent.
        if (System.currentTimeMillis() - lastRequestTime > minInterval ){
            lastRequestTime = System.currentTimeMillis()
            ApiClient.request(ApiService.uploadGame(gameTimes),UploadGameResultType().type)
                .onError {
                    uploadLiveData.value = null
                }.onSuccess {
                    var result = it as UploadGameResult


                    uploadLiveData.value = result.data
                }
        }

    }

    /**
     * Each of these subclasses fixes one result type; its type is what ApiClient.request receives
     * to decide what the response is parsed into.
     */
    class DiscoverResultType : JsonToken<DiscoverResult>()

    class UploadGameResultType : JsonToken<UploadGameResult>()

    class UnicursalGameResultType : JsonToken<UnicursalGameResult>()
}

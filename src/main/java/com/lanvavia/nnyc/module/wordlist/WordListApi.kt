/*
 * Builds request objects for the word-list endpoints: custom word lists paged by page and type,
 * the wrong-word list, learned words by type, and deletion of wrong words. Each function only
 * builds and returns the request; none of them sends it.
 */
package com.lanvavia.nnyc.module.wordlist

import api.ApiRequest
import api.GetRequest
import api.PostRequest
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.CustomWordErrorListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordLearnListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.TotalPageData

object WordListApi {

    /**
     * 词表相关
     * */
    fun getCustomWordList(type:Int?,page:Int = 1): ApiRequest<DataResult<TotalPageData<CustomWordListData>>> =
            GetRequest<DataResult<TotalPageData<CustomWordListData>>>("/api/v2/word/getnotelist")
                    .addParam("page", page)
                    .addParam("type",type)


    /**
     * Takes no parameters and returns the concrete GetRequest type, while the other functions
     * return ApiRequest.
     */
    fun getCustomErrorWordList(): GetRequest<DataResult<CustomWordErrorListData>> =
            GetRequest<DataResult<CustomWordErrorListData>>("/api/v1/word/getwronglist")

    fun getCustomLearnWordList(type:Int): ApiRequest<DataResult<List<CustomWordLearnListData>>> =
            GetRequest<DataResult<List<CustomWordLearnListData>>>("/api/v2/word/getlearnwordlist")
                    .addParam("type",type)

    /**
     * All ids go in one string under word_ids, and the response is typed as a list of Unit, so no
     * per-word data is read from it.
     */
    fun deleteErrorWord(wordIds:String): ApiRequest<DataResult<List<Unit>>> =
        PostRequest<DataResult<List<Unit>>>("/api/v1/word/delwrong")
                .addParam("word_ids",wordIds)

}

/*
 * Builds a GET request for the server's search endpoint, passing the query as the word parameter;
 * the caller decides when to run it.
 */
package com.lanvavia.nnyc.module.search

import api.ApiRequest
import api.GetRequest
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.result.ListData
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData

object WordSearchApi {

    /**
     * 搜索
     */
    fun searchWord(word: String): ApiRequest<DataResult<ListData<CustomWordListData>>> =
            GetRequest<DataResult<ListData<CustomWordListData>>>("/api/v1/search")
                    .addParam("word", word)

}

/*
 * Page-numbered paging source: each load calls the supplied loader with a page number, posts
 * progress to the optional load-status LiveData, and hands the page's items plus the next page
 * number to the paging library. loadInitial always starts at page 1. loadAfter continues from the
 * key the previous result returned. loadBefore only logs and never calls its callback, so nothing
 * is prepended.
 */
package com.lanvavia.nnyc.common.page

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource
import android.util.Log

import api.ApiResultCallbackBuild

import com.lanvavia.nnyc.base.result.PageResult
import com.google.gson.Gson

class BasePageKeyedDataSource<Data, Result : PageResult>(
    private val loadData: ((Int) -> ApiResultCallbackBuild<Result>?)?,
    private val loadStatus: MutableLiveData<LoadStatus?>?
) : PageKeyedDataSource<Int, Data>() {

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Data>
    ) {
        Log.i(KEY_PAGE, "loadInitial params=${Gson().toJson(params)}")
        // The initial load ignores any requested initial key, so the first page is always 1.
        val page = 1
        loadStatus?.postValue(PageLoading(page))
        loadData?.invoke(page)?.let {
            // A pageData value that is not a List becomes null here and is passed on as an empty
            // list.
            it.successCallback { pageResult ->
                val dataList = pageResult.pageData() as? List<Data>
                loadStatus?.postValue(PageLoadSuccess(page, dataList))
                // The next key is page + 1 only when hasNext is true, so page 1 with more data
                // gives key 2; a null key stops further appends.
                callback.onResult(
                    dataList ?: mutableListOf(),
                    null,
                    if (pageResult?.hasNext() == true) page + 1 else null
                )
            }?.failureCallback {code,message -> loadStatus?.postValue(PageLoadFailure(code,message)) }
        }
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Data>
    ) {
        Log.i(KEY_PAGE, "loadAfter=${Gson().toJson(params)}")
        loadStatus?.postValue(PageLoading(params.key))
        loadData?.invoke(params.key)?.successCallback { pageResult ->
            val dataList = pageResult.pageData() as? List<Data>
            loadStatus?.setValue(PageLoadSuccess(params.key, dataList))
            // The key advances by one from the requested key, so key 3 with hasNext true requests
            // page 4 next.
            callback.onResult(
                dataList ?: mutableListOf(),
                if (pageResult?.hasNext() == true) params.key + 1
                else null
            )
        }?.failureCallback { code, message -> loadStatus?.postValue(PageLoadFailure(code,message)) }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Data>) {
        Log.i(KEY_PAGE, "loadBefore params=${Gson().toJson(params)}")
    }
}

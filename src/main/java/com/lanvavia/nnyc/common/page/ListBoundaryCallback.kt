/*
 * Turns the paging library's boundary events into ListBoundaryStatus values on a caller-owned
 * LiveData, logging each event with the boundary item serialized as JSON.
 */
package com.lanvavia.nnyc.common.page

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PagedList
import android.util.Log

import com.google.gson.Gson

class ListBoundaryCallback<T>(private val pageStatus: MutableLiveData<ListBoundaryStatus?>) :
    PagedList.BoundaryCallback<T>() {

    override fun onZeroItemsLoaded() {
        Log.i(KEY_PAGE, "onZeroItemsLoaded")
        // Assigning value directly is only allowed on the main thread, which is where PagedList
        // delivers these callbacks.
        pageStatus.value = ZeroItemsLoaded
    }

    override fun onItemAtEndLoaded(itemAtEnd: T) {
        Log.i(KEY_PAGE, "onItemAtEndLoaded params=${Gson().toJson(itemAtEnd)}")
        pageStatus.value = ItemAtEndLoaded
    }

    override fun onItemAtFrontLoaded(itemAtFront: T) {
        Log.i(KEY_PAGE, "onItemAtFrontLoaded params=${Gson().toJson(itemAtFront)}")
        pageStatus.value = ItemAtFrontLoaded
    }
}

/*
 * Holds one page of results as LiveData and tracks paging state across refresh and load-more.
 * bindApiResult builds a request for the current page through the caller's lambda. On success,
 * setResult records the result size and whether more pages exist, then publishes the data.
 * Observers registered through observePage receive the data together with the same PagingInfo.
 * Both the request callbacks and the observer close the refresh layout's loading state. Callers
 * move the page with firstPage or nextPage before binding the next request.
 */
package com.lanvavia.nnyc.page

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.widget.Toast

import api.ApiResultCallbackBuild

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.result.ListData
import com.lanvavia.nnyc.base.result.PageData
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.finishPageLoad
import com.growingio.android.sdk.autoburry.VdsAgent
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class PageLiveData<P> : MutableLiveData<P>() {
    private var pagingInfo = PagingInfo()
    private var smartRefreshLayout: SmartRefreshLayout? = null

    /**
     * PageData carries its own hasNext flag, while for ListData it is inferred from the result
     * size. Any other data type is published without touching pagingInfo.
     */
    private fun setResult(dataResult: DataResult<P>, limitSize: Int = 20) {
        when (dataResult.data) {
            is PageData<*> -> {
                pagingInfo.dataSize = (dataResult.data as PageData<*>).dataList.size
                pagingInfo.hasNext =
                    (dataResult.data as PageData<*>).hasNext
            }
            is ListData<*> -> {
                pagingInfo.dataSize = (dataResult.data as ListData<*>).dataList.size
                // A full page implies more may follow: with limitSize 20, 20 items sets hasNext
                // true and 19 sets it false.
                pagingInfo.hasNext = pagingInfo.dataSize >= limitSize
            }
        }
        value = dataResult.data
    }

    fun observePage(
        owner: LifecycleOwner,
        pageObserver: PageObserver<P>,
        smartRefreshLayout: SmartRefreshLayout? = null
    ) {
        this.smartRefreshLayout = smartRefreshLayout
        // The observer gets the shared pagingInfo object itself rather than a snapshot, so it sees
        // later changes made by nextPage or firstPage.
        observe(owner, Observer<P> {
            finishPageLoad()
            pageObserver.onDataChanged(it, pagingInfo)
        })
    }

    fun page() = pagingInfo.page

    /**
     * The page only advances when the last result reported more data, so repeated load-more calls
     * at the end keep requesting the same page.
     */
    fun nextPage(): Int {
        if (pagingInfo.hasNext) {
            pagingInfo.page++
        }
        return pagingInfo.page
    }

    fun firstPage(): Int {
        pagingInfo.page = 1
        return pagingInfo.page
    }

    private fun finishPageLoad() {
        smartRefreshLayout?.let {
            it.finishPageLoad(pagingInfo.hasNext)
        }
    }

    fun bindApiResult(
        callback: (page: Int) -> ApiResultCallbackBuild<DataResult<P>>
    ): PageLiveData<P> {
        callback(page())
            .successCallback {
                // The refresh layout is closed on both outcomes; on failure hasNext keeps its
                // previous value.
                finishPageLoad()
                setResult(it)
            }.failureCallback {
                finishPageLoad()
                val toast = Toast.makeText(appContext, it, Toast.LENGTH_LONG)
                toast.show()
                VdsAgent.showToast(toast)
            }

        return this
    }
}

/*
 * Shared paging setup: a default config of 20-item pages, an extension that builds a LiveData of
 * PagedList from any DataSource.Factory, and two builders that wire a loader into
 * PageDataSourceFactory and ListBoundaryCallback. Each builder creates fresh load-status and
 * boundary-status LiveData and returns them with the paged list in one PageResultLiveData, so
 * observers see items, per-page load progress and list-boundary events together.
 */
package com.lanvavia.nnyc.common.page

import android.annotation.SuppressLint
import android.arch.core.executor.ArchTaskExecutor
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList

import api.ApiResultCallbackBuild

import com.lanvavia.nnyc.base.result.PageListResult
import com.lanvavia.nnyc.base.result.PageResult

import java.util.concurrent.Executor

const val KEY_PAGE = "page:"

const val pageMaxSize = 20

/**
 * A prefetch distance of 5 means the next page is requested once access comes within 5 items of
 * the loaded end.
 */
fun defaultPageConfig(): PagedList.Config {
    return PagedList.Config.Builder().setPageSize(pageMaxSize)/*每页大小（必传参数）*/
        .setInitialLoadSizeHint(pageMaxSize)/*第一屏大小（不一定是页大小的整数倍，默认是页大小的3倍）本例设置为与页大小相同*/
        .setPrefetchDistance(5)/*预取距离：默认等于 {@link Config#pageSize}*/
        .setEnablePlaceholders(true)/*是否启动占位符 placeholder*/
        .build();
}

/**
 * The restricted-API suppression covers ArchTaskExecutor, whose IO executor is the default fetch
 * executor.
 */
@SuppressLint("RestrictedApi")
fun <Key, Value> DataSource.Factory<Key, Value>.toLiveDataPagedList(
    config: PagedList.Config,
    initialLoadKey: Key? = null,
    boundaryCallback: PagedList.BoundaryCallback<Value>? = null,
    fetchExecutor: Executor = ArchTaskExecutor.getIOThreadExecutor()
): LiveData<PagedList<Value>> {
    return LivePagedListBuilder(this, config)
        .setInitialLoadKey(initialLoadKey)
        .setBoundaryCallback(boundaryCallback)
        .setFetchExecutor(fetchExecutor)
        .build()
}

/**
 * Same wiring as buildPageDataSource, with the result type fixed to PageListResult of Data.
 */
fun <Data> buildPageListSource(loadData: ((Int) -> ApiResultCallbackBuild<PageListResult<Data>>)?): PageResultLiveData<Data> {
    var pageStatus: MutableLiveData<ListBoundaryStatus?> = MutableLiveData()
    var loadStatus: MutableLiveData<LoadStatus?> = MutableLiveData()
    var pageList = LivePagedListBuilder<Int, Data>(
        PageDataSourceFactory(loadData, loadStatus),
        defaultPageConfig()
    )
        .setBoundaryCallback(ListBoundaryCallback(pageStatus))
        .build()
    return PageResultLiveData(
        pageList, pageStatus,
        loadStatus
    )
}

/**
 * Result can be any PageResult; its items are cast to Data inside the data source.
 */
fun <Data, Result : PageResult> buildPageDataSource(loadData: ((Int) -> ApiResultCallbackBuild<Result>?)?): PageResultLiveData<Data> {
    var pageStatus: MutableLiveData<ListBoundaryStatus?> = MutableLiveData()
    var loadStatus: MutableLiveData<LoadStatus?> = MutableLiveData()
    var pageList = LivePagedListBuilder<Int, Data>(
        PageDataSourceFactory(loadData, loadStatus),
        defaultPageConfig()
    )
        .setBoundaryCallback(ListBoundaryCallback(pageStatus))
        .build()
    return PageResultLiveData(
        pageList, pageStatus,
        loadStatus
    )
}

/*
 * Builds a new BasePageKeyedDataSource each time the paging library needs one, all sharing the
 * same loader and load-status LiveData, so status from every generation lands in one place.
 */
package com.lanvavia.nnyc.common.page

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource

import api.ApiResultCallbackBuild

import com.lanvavia.nnyc.base.result.PageResult

class PageDataSourceFactory<Data, Result : PageResult>(
    private val loadData: ((Int) -> ApiResultCallbackBuild<Result>?)?,
    private val loadStatus: MutableLiveData<LoadStatus?>?
) : DataSource.Factory<Int, Data>() {

    override fun create(): DataSource<Int, Data> {
        return BasePageKeyedDataSource(loadData, loadStatus)
    }
}

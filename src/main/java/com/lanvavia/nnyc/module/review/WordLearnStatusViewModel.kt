/*
 * Loads the paged learner-status list for one review plan. Each call first moves the paged live
 * data to the first or the next page. It then binds an async API request for that page, and the
 * live data publishes the parsed result.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.result.PageData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.WordLearnStatusData
import com.lanvavia.nnyc.page.PageLiveData
import com.renrilin.library.api.json.type.JsonToken

class WordLearnStatusViewModel(val reviewPlanId: Long?): ViewModel() {

    val pageListLiveData = PageLiveData<PageData<WordLearnStatusData>>()

    fun loadLearnData(loadNextPage: Boolean = false) {

        if (loadNextPage) {
            pageListLiveData.nextPage()
        } else {
            pageListLiveData.firstPage()
        }

        // The lambda gets the paging argument as it and returns the async call.
        pageListLiveData.bindApiResult {
            val apiRequest = StudyApi.getWordLearnStatusList(reviewPlanId, it)
            val callback = ApiExecutor.executeOnAsync<DataResult<PageData<WordLearnStatusData>>>(apiRequest, object: JsonToken<DataResult<PageData<WordLearnStatusData>>>() {}.type)
            callback
        }
    }
}

/*
 * Loads the review tab data once through ApiExecutor and publishes it on reviewData; on failure no
 * value is posted and a failure toast is shown instead.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.ReviewTabData

class ReviewMainViewModel : ViewModel() {
    var reviewData = MutableLiveData<ReviewTabData>()

    fun loadReviewData() {
        ApiExecutor
            .executeOnAsync<DataResult<ReviewTabData>>(
                StudyApi.loadReviewData())
            .successCallback {
                // postValue can be called from any thread and hands the value to observers on the
                // main thread.
                reviewData.postValue(it.data)
            }.showFailureToast()
    }
}

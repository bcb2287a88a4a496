/*
 * Drives the create-review-plan screen's three server calls (loading plan source data, fetching
 * word lists for a chosen book and plan type, and creating the plan) and hands each result to the
 * screen through its own MutableLiveData field. Each call shows the loading progress before it
 * starts and dismisses it in both the success and the failure callbacks, so the indicator never
 * stays up after a response. Failures only show a toast, and the LiveData fields are left
 * unchanged.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.MutableLiveData

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.remote.CreateReviewPlanData
import com.lanvavia.nnyc.data.remote.ReviewPlanType
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.WordListWithUnitInfo
import com.lanvavia.nnyc.utils.PopupUtils
import com.renrilin.library.api.json.type.JsonToken

class CreateReviewPlanViewModel : BaseViewModel() {

    // 获取范围书目
    val getBookDataSuccess = MutableLiveData<CreateReviewPlanData>()
    // 绑定词表数据
    val bindWordListData = MutableLiveData<List<WordListWithUnitInfo>>()

    val createReviewPlanSuccess = MutableLiveData<Unit>()

    /**
     * Fetches the data the plan is built from, and publishes the response's data to
     * getBookDataSuccess for the screen to observe.
     */
    fun getCreateReviewPlanSourceData() {
        showLoadingProgress()
        ApiExecutor.executeOnAsync<DataResult<CreateReviewPlanData>>(
            StudyApi.getReviewPlanSourceData(),
            object : JsonToken<DataResult<CreateReviewPlanData>>() {}.type
        )
            .successCallback {
                dismissLoadingProgress()
                getBookDataSuccess.value = it.data
            }.failureCallback {
                dismissLoadingProgress()
                PopupUtils.showToast(it)
            }
    }

    /**
     * A null reviewBookId is passed straight through to the request; planType is sent as its
     * typeCode, and the word lists in the reply replace bindWordListData.
     */
    fun getWordListByBook(reviewBookId: Long?, planType: ReviewPlanType) {
        showLoadingProgress()
        ApiExecutor.executeOnAsync<DataResult<List<WordListWithUnitInfo>>>(
            StudyApi.getCreateReviewPlanWordList(reviewBookId, planType.typeCode),
            object : JsonToken<DataResult<List<WordListWithUnitInfo>>>() {}.type
        )
            .successCallback {
                dismissLoadingProgress()
                bindWordListData.value = it.data
            }
            .failureCallback {
                PopupUtils.showToast(it)
                dismissLoadingProgress()
            }
    }

    /**
     * The plan is sent with its name and the chosen ids, and the reply's body is not read beyond
     * success or failure.
     */
    fun createReviewPlan(planName: String, idList: List<Long?>) {
        showLoadingProgress()
        ApiExecutor.executeOnAsync<BaseResult>(
            StudyApi.createReviewPlan(planName, idList),
            object : JsonToken<BaseResult>() {}.type
        )
            .successCallback {
                dismissLoadingProgress()
                // Assigning the field its own current value still dispatches to active observers,
                // because LiveData setValue notifies them without comparing values, so this acts
                // as a bare "created" signal.
                createReviewPlanSuccess.value = createReviewPlanSuccess.value
            }.failureCallback {
                dismissLoadingProgress()
                PopupUtils.showToast(it)
            }
    }
}

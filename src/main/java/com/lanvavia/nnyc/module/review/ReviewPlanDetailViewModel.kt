/*
 * Wraps the review-plan endpoints of StudyApi for one plan screen, and each call publishes its
 * outcome on its own LiveData field. Deleting and resetting a plan emit Unit only as a one-shot
 * signal that the call succeeded. Saving a shared plan runs in two stages: the create call runs
 * first, and then the books listed in reviewPlanDetailData are downloaded. getReviewPlanDetail
 * should therefore have filled reviewPlanDetailData beforehand. If it has not, the book list is
 * null and the save reports success at once without downloading anything.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.widget.Toast
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.common.getAppContext
import com.lanvavia.nnyc.data.remote.BookResourceData
import com.lanvavia.nnyc.data.remote.ReviewPlanShareData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.ReviewPlanData
import com.lanvavia.nnyc.manager.BookManager
import com.growingio.android.sdk.autoburry.VdsAgent

class ReviewPlanDetailViewModel : ViewModel() {
    //复习计划详情
    val reviewPlanDetailData = MutableLiveData<ReviewPlanData>()

    fun getReviewPlanDetail(reviewPlanId: Long?) {
        ApiExecutor.executeOnAsync<DataResult<ReviewPlanData>>(
            StudyApi.getReviewPlanDetail(
                reviewPlanId
            ))
            .successCallback {
                reviewPlanDetailData.value = it.data
            }.showFailureToast()
    }

    //删除复习计划
    val deleteReviewPlanSuccess = MutableLiveData<Unit>()

    fun deleteReviewPlan(reviewPlanId: Long?) {
        ApiExecutor
            .executeOnAsync<BaseResult>(StudyApi.deleteReviewPlan(reviewPlanId))
            .successCallback {
                deleteReviewPlanSuccess.value = Unit
            }.showFailureToast()
    }

    //重置复习计划
    val resetReviewPlanSuccess = MutableLiveData<Unit>()

    fun resetReviewPlan(reviewPlanId: Long?) {
        ApiExecutor
            .executeOnAsync<BaseResult>(StudyApi.resetReviewPlan(reviewPlanId))
            .successCallback {
                resetReviewPlanSuccess.value = Unit
            }.showFailureToast()
    }

    //更新复习计划名称
    val updateReviewPlanName = MutableLiveData<String>()

    fun updateReviewPlanName(reviewPlanId: Long?, reviewPlanName: String?) {
        ApiExecutor
            .executeOnAsync<BaseResult>(
                StudyApi.updateReviewPlanName(reviewPlanId, reviewPlanName)
            )
            .successCallback {
                // Publishes the name that was sent, not a value returned by the server, so
                // observers see exactly what the caller passed.
                updateReviewPlanName.value = reviewPlanName
            }.showFailureToast()
    }

    /**
     * Reports the final result of saving a shared plan on saveShareReviewPlanToMineSuccess.
     */
    private fun downloadBookAndSaveSharePlan() {
        // Only entries with a non-null, positive bookId are kept. For example, bookIds 3, null and
        // 0 produce a single BookResourceData for book 3.
        val bookList: List<BookResourceData>? = reviewPlanDetailData.value?.list
            ?.mapNotNull {
                if (it.bookId != null && it.bookId!! > 0) {
                    BookResourceData("", it.bookId, it.bookHash)
                } else {
                    null
                }
            }
        // With no books to fetch, the save counts as finished and succeeds immediately.
        if (bookList == null || bookList.isEmpty()) {
            saveShareReviewPlanToMineSuccess.value = true
            return
        }
        // Forwards the download result as it is; any result other than true, including null, also
        // shows a retry toast.
        BookManager.checkDownloadBook(bookList) {
            saveShareReviewPlanToMineSuccess.value = it
            if (it != true) {
                val toast = Toast.makeText(getAppContext(), "词书下载失败，请重试", Toast.LENGTH_SHORT)
                toast.show()
                VdsAgent.showToast(toast)
            }
        }
    }

    //保存分享计划
    val saveShareReviewPlanToMineSuccess = MutableLiveData<Boolean>()

    /**
     * On success, nothing is published until the book downloads finish. On failure, the server
     * message is shown and false is published.
     */
    fun saveShareReviewPlanToMine(planName: String?, shareReviewPlanId: Long?) {
        ApiExecutor
            .executeOnAsync<BaseResult>(StudyApi.createReviewPlan(planName, null, shareReviewPlanId))
            .successCallback {
                downloadBookAndSaveSharePlan()
            }.failureCallback {
                val toast = Toast.makeText(getAppContext(), it, Toast.LENGTH_SHORT)
                toast.show()
                VdsAgent.showToast(toast)
                saveShareReviewPlanToMineSuccess.value = false
            }
    }

    //获取复习计划分享码
    val bindReviewPlanShareCode = MutableLiveData<String>()

    fun getReviewPlanShareCode(reviewPlanId: Long?) {
        ApiExecutor
            .executeOnAsync<DataResult<ReviewPlanShareData>>(
                StudyApi.getReviewPlanShareCode(reviewPlanId)
            )
            .successCallback {
                // The content may be null, in which case observers receive null.
                bindReviewPlanShareCode.value = it.data?.content
            }.showFailureToast()
    }
}

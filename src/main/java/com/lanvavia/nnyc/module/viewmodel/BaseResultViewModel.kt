/*
 * A base for result-screen view models that exposes LiveData which subclasses fill and the UI
 * observes. handleResultCalculateStatus maps a status code either to the caller's callback plus a
 * main-page refresh event, or to a signal that results are still calculating. hasFinished compares
 * a review result's plan status with the review finish code.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.remote.ReviewResultData
import com.lanvavia.nnyc.eventbus.RefreshMainPageWordNumberEvent
import com.lanvavia.nnyc.module.review.ReviewResultViewModel
import org.greenrobot.eventbus.EventBus

abstract class BaseResultViewModel : BaseViewModel() {

    /**
     * Emits Unit only as a signal, so observers react to the fact that it fired, not to a value.
     */
    val resultInCalculating = MutableLiveData<Unit>()

    val bindBasicView = MutableLiveData<ResultDisplayData>()

    enum class ResultStarType(val stars: Int) {
        UNKNOWN(-1), ZERO_STAR(0), ONE_STAR(1), TWO_STARS(2), THREE_STATS(3);
    }

    enum class ResultCalculateStatus(val status: Int) {
        IN_CALCULATING(1), CALCULATE_FINISH(0)
    }

    data class ResultDisplayData(
        val type: Int? = null, val isFinished: Boolean? = null, val name: String? = null,
        val hint: String? = null, val star: Int? = null, val progress: Int? = null,
        var newWordCount: Int? = null, var reviewWordCount: Int? = null,
        val betterWordCount: Int? = null, val reminderWordCount: Int? = null,
        val needEnhanceWordCount: Int? = null, val whichPeople: Int? = null
    )

    /**
     * 处理计算状态，给出不同的回调函数
     *
     * @param statusCode
     */
    fun handleResultCalculateStatus(statusCode: Int?, calculateFinishCallback: () -> Unit) {
        /**
         * Code 0 runs the callback and then posts the refresh event; code 1 only signals that
         * calculation is in progress. A null or any other code does nothing.
         */
        if (statusCode != null && statusCode == ResultCalculateStatus.CALCULATE_FINISH.status) {
            calculateFinishCallback.invoke()
            EventBus.getDefault().post(RefreshMainPageWordNumberEvent())
        } else if (statusCode != null && statusCode == ResultCalculateStatus.IN_CALCULATING.status) {
            resultInCalculating.value = Unit
        }
    }

   protected fun hasFinished(data: ReviewResultData): Boolean {
        return data.planStatus == ReviewResultViewModel.ReviewResultStatus.FINISH.statusCode
    }
}

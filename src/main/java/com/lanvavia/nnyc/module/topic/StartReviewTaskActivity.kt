/*
 * Review form of the start-task screen, reached through its router path. It opens the word study
 * page for a task and builds its view model from the activity's studyType and reviewId.
 */
package com.lanvavia.nnyc.module.topic

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.router.RouterHelper

@Route(path = "/study/reviewStudyWordTask")
class StartReviewTaskActivity : StartTaskActivity() {

    override fun startStudyPage(taskId: Long?) {
        RouterHelper.startStudyWord(taskId)
    }

    override fun createViewModel(): StartReviewTaskViewModel {
        // studyType and reviewId are read when the factory runs, so they must be set first; the
        // provider reuses the instance for this activity.
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return StartReviewTaskViewModel(
                    studyType,
                    reviewId
                ) as T
            }
        }).get(StartReviewTaskViewModel::class.java)
    }


}

/*
 * Supplies the default stage logic after the book stage by looking up today's in-progress task for
 * the given type and review id. An existing task is entered right away under a short study-data
 * animation. Otherwise a long animation plays while new study data is requested. Both paths set
 * isStudyDataValid and report the task through onTaskResult.
 */
package com.lanvavia.nnyc.module.topic

import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.StudyHelper

open class StartTaskViewModel(
    private val taskType: StudyTaskType,
    private val reviewId: Long
) : BaseStartTaskViewModel() {

    override fun queryStudyingTask() {
        loadStudyTask {
            // A null id counts as 0, so it takes the request path.
            if (it != null && (it.id ?: 0L) > 0L) {
                loadingTypeLiveData.value =
                    Pair(BaseStartTaskViewModel.LoadingType.LOAD_STUDY_DATA, false)
                isStudyDataValid = true
                entryTaskStudy(it)
            } else {
                loadingTypeLiveData.value =
                    Pair(BaseStartTaskViewModel.LoadingType.LOAD_STUDY_DATA, true)
                requestStudyData()
            }
        }
    }

    open fun loadStudyTask(callback: ((StudyTaskModel?) -> Unit)?) {
        StudyHelper.queryTodayStudyingTask(taskType, reviewId, callback)
    }

    /**
     * 进入任务学习
     */
    private fun entryTaskStudy(studyTaskModel: StudyTaskModel) {
        // The study count is added before the result is reported.
        addTaskStudyCount(studyTaskModel)
        onTaskResult(studyTaskModel)
    }


    open fun requestStudyData() {
        StudyHelper.getStudyData(
            getStudyTaskType(), 1, getReviewId()
        ) {
            isStudyDataValid = true
            onTaskResult(it)
        }
    }


    open fun getStudyTaskType(): StudyTaskType = taskType


    open fun getReviewId(): Long? {
        return reviewId
    }

}

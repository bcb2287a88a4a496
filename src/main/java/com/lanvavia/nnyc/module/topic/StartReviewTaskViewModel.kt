/*
 * Start-task view model for review tasks: it loads the studying task through StudyHelper by task
 * type and review id, returns that review id, and reports book id 0 and not main study.
 */
package com.lanvavia.nnyc.module.topic

import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.StudyHelper

class StartReviewTaskViewModel(
    private val taskType: StudyTaskType,
    private val reviewId: Long
) : StartTaskViewModel(taskType, reviewId) {

    /**
     * The callback, even if null, is passed unchanged to StudyHelper.
     */
    override fun loadStudyTask(callback: ((StudyTaskModel?) -> Unit)?) {
        StudyHelper.queryReviewStudyingTask(taskType, reviewId, callback)

    }

    override fun getStudyTaskType(): StudyTaskType {
        return taskType
    }

    override fun getReviewId(): Long? {
        return reviewId
    }

    override fun studyBookId(): Long = 0

    override fun fromMainStudy(): Boolean = false

}

/*
 * Finds this user's review task for reviewId and task type by start time within today's range,
 * then passes it, possibly null, to the callback on the main thread.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询今天的复习任务
 */
internal suspend fun queryReviewStudyingTask(reviewId : Long, taskType : StudyTaskType, callback: ((StudyTaskModel?) -> Unit)?) {
    // The pair's first and second go to the query as its two time bounds.
    val timeRange = StudyHelper.getTodayTimeRange()
    val todayTaskModel = NnycDatabase.getUserDatabase()?.studyTaskDao()?.queryReviewTaskByStartTime(
        StudyHelper.userId,
        reviewId,
        timeRange.first,
        timeRange.second,
        taskType.type
    )
    withContext(Dispatchers.Main) {
        callback?.invoke(todayTaskModel)
    }
}

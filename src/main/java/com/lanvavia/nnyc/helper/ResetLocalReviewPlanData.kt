/*
 * Deletes the locally stored plan-review and dictation-review tasks of one review plan through
 * StudyHelper, then runs an optional callback on the main thread so the UI can refresh.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 重置本地学习计划的复习数据
 *
 * @param reviewPlanId 复习任务id
 * @param callback 需要返回主线程刷新ui调用
 */
internal suspend fun resetLocalReviewPlanData(reviewPlanId: Long?, callback: (() -> Unit)?) {
    // 删除旧数据
    val studyTaskDao = NnycDatabase.userDatabase?.studyTaskDao()
    // A null reviewPlanId is queried as 0L.
    val oldTaskList = studyTaskDao?.queryStudyTaskByReviewPlanId(
        reviewPlanId ?: 0L,
        arrayListOf(StudyTaskType.PLAN_REVIEW.type, StudyTaskType.DICTATION_REVIEW.type)
    )
    if (!oldTaskList.isNullOrEmpty()) {
        oldTaskList.forEach {
            StudyHelper.deleteStudyTaskData(it?.id)
        }
    }
    // 回调主线程，刷新ui
    withContext(Dispatchers.Main) {
        callback?.invoke()
    }
}

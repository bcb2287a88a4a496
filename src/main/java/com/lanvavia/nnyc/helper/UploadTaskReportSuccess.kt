/*
 * After a report upload succeeds, saves the task's state locally. It then deletes the task,
 * flagging whether it lies outside today.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType

internal suspend fun uploadTaskReportSuccess(taskModel: StudyTaskModel) {
    println("println: uploadTaskReportSuccess:  before  id = ${taskModel.id}   state = ${taskModel.state}")
    // 上传成功，更新本地数据库state
    val success = NnycDatabase.userDatabase?.studyTaskDao()?.addOrUpdateStudyTask(taskModel)
    println("println: uploadTaskReportSuccess:  after  id = ${taskModel.id}  success = $success")
    // 学习任务是否不在今日时间段内
    val timeRange = StudyHelper.getTodayTimeRange()
    val isNotTodayTask = if (StudyTaskType.valueOfType(taskModel.studyType) == StudyTaskType.STUDY) {
        // A study task is today's only if its interval overlaps today's range; a null endTime
        // becomes 0L, fails the check, and so marks it not today.
        !((taskModel.endTime ?: 0L) >= timeRange.first && (taskModel.startTime ?: 0L) <= timeRange.second)
    } else {
        false // 非学习任务，都是今天的
    }
    // 删除上传成功的任务
    StudyHelper.deleteStudyTaskData(taskModel.id, isNotTodayTask)
}

/*
 * Creates today's study task from StudyData, using its first rule as config. When the helper's
 * pair flag is true it also processes the task's data. It then posts the task to StudyHelper's
 * LiveData and hands it to an optional main-thread callback.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.StudyData
import com.lanvavia.nnyc.log.LogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存studyData到本地
 *
 * @param studyData StudyData
 */
internal suspend fun saveTodayStudyData(studyData: StudyData, callback: ((StudyTaskModel) -> Unit)?) {
    // 新增今日学习任务
    val studyConfig = studyData.ruleList?.firstOrNull()
    val studyTitlePair = StudyHelper.addTodayStudyTask(studyData, studyConfig)
    // With no task returned, nothing is posted or called back.
    val studyTask = studyTitlePair.second ?: return
    if (studyTitlePair.first == true) {
        StudyHelper.processStudyData(studyTask, studyData)
    }
    // postValue is safe from any thread, unlike setValue.
    StudyHelper.todayStudyTaskLiveData.postValue(Pair(true, studyTask))
    LogHelper.i(Constant.LOG_STUDY + Constant.LOG_START, "saveTodayStudyData study task id=${studyTask.id}")
    withContext(Dispatchers.Main) {
        callback?.invoke(studyTask)
    }
}

/*
 * Removes one task's study steps, words and turn steps, and the task itself when asked, then runs
 * the callback on the main thread.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 删除指定的任务相关的学习记录
 */
internal suspend fun deleteStudyTaskData(taskId : Long?, isDeleteTask : Boolean, callback: (() -> Unit)?) {
    // A null taskId is passed to every delete as 0.
    NnycDatabase.getUserDatabase()?.studyStepDao()?.deleteStudyStepByTaskId(taskId ?: 0)
    NnycDatabase.getUserDatabase()?.studyWordDao()?.deleteStudyWordByTaskId(taskId ?: 0)
    NnycDatabase.getUserDatabase()?.studyTurnDao()?.deleteTurnStepsByTaskId(taskId ?: 0)
    if (isDeleteTask) {
        NnycDatabase.getUserDatabase()?.studyTaskDao()?.deleteStudyTaskByTaskId(taskId ?: 0)
    }
    withContext(Dispatchers.Main) {
        callback?.invoke()
    }
}

/*
 * Inserts or updates one study task in the local database, doing nothing when no user database is
 * open.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel

/**
 * 将学习任务写入本地数据库
 *
 * @param studyTask StudyTaskModel
 */
internal suspend fun saveStudyTaskOnSync(studyTask: StudyTaskModel) {
    NnycDatabase.userDatabase?.studyTaskDao()?.addOrUpdateStudyTask(studyTask)
}

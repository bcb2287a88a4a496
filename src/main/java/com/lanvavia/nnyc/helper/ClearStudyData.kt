/*
 * Wipes all local study tasks, steps, words and turn steps; each delete is skipped when the user
 * database or its DAO is null.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase

/**
 * 清除学习的数据
 */
internal suspend fun clearStudyData() {
    NnycDatabase.getUserDatabase()?.studyTaskDao()?.deleteStudyTask()
    NnycDatabase.getUserDatabase()?.studyStepDao()?.deleteStudyStep()
    NnycDatabase.getUserDatabase()?.studyWordDao()?.deleteStudyWord()
    NnycDatabase.getUserDatabase()?.studyTurnDao()?.deleteTurnSteps()
}

/*
 * Looks up today's study task of the given type and review id for the current book and unit, then
 * delivers it, or null, to the optional callback on the main thread.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class QueryTodayStudyingTask(
  private val reviewId: Long,
  private val taskType: StudyTaskType,
  private val callback: ((StudyTaskModel?) -> Unit)?
) {
  suspend fun run() {
    val dayOfTime = StudyHelper.getTodayTimeRange()
    // Null book or unit ids are queried as 0; without a user database the result is null.
    val studyTaskModel = NnycDatabase.getUserDatabase()?.studyTaskDao()
      ?.queryStudyTaskByStartTime(
        StudyHelper.userId, StudyHelper.getStudyBookId() ?: 0, StudyHelper.getStudyUnitId() ?: 0, reviewId,
        dayOfTime.first.toLong(), dayOfTime.second.toLong(), taskType.type)
    withContext(Dispatchers.Main) {
      callback?.invoke(studyTaskModel)
    }
  }
}

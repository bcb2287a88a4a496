package com.lanvavia.nnyc.helper

import android.arch.lifecycle.Observer
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class QueryTodayStudyTask(
  private val database: NnycDatabase,
  private val bookId: Long?,
  private val studyUnitId: Long?
) {
  suspend fun run() {
    val dayOfTime = StudyHelper.getTodayTimeRange()
    // Counts today's tasks for the user across all books and units, once per run; later emissions
    // reuse this value.
    val hasStudy = (NnycDatabase.getUserDatabase()?.studyTaskDao()
      ?.queryStudyTaskByStartTimeCount(StudyHelper.userId, dayOfTime.first.toLong(),
        dayOfTime.second.toLong()) ?: 0) > 0
    val liveData = database.studyTaskDao()
      .queryStudyTaskByStartTimeLiveData(StudyHelper.userId, bookId ?: 0, studyUnitId ?: 0,
        dayOfTime.first.toLong(), dayOfTime.second.toLong())
    // The count runs off the main thread; a source is added (and observed) on the main thread.
    withContext(Dispatchers.Main) {
      removePreviousSource?.invoke()
      StudyHelper.todayStudyTaskLiveData.addSource(liveData, Observer {
        StudyHelper.todayStudyTaskLiveData.postValue(hasStudy to it)
      })
      removePreviousSource = { StudyHelper.todayStudyTaskLiveData.removeSource(liveData) }
    }
  }

  private companion object {
    // Removes the source added by the latest run; read and written on the main thread only.
    var removePreviousSource: (() -> Unit)? = null
  }
}

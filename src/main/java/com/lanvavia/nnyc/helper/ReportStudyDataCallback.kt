/*
 * Serves as a callback taking a study-result string, reporting it to the server with the task's
 * time, book, review id and type, then telling the wrapped callback whether a next group follows.
 */
package com.lanvavia.nnyc.helper

import api.ApiExecutor
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType

internal class ReportStudyDataCallback(
  private val callback: (isNextGroup: Boolean) -> Unit,
  private val taskModel: StudyTaskModel?
) : (String?) -> Unit {

  override fun invoke(studyResult: String?) {
    // A null or empty result sends no request and reports false.
    if (studyResult.isNullOrEmpty()) {
      callback(false)
    } else {
      val executor = StudyApi.reportStudyResult(
        studyResult,
        taskModel?.studyTime,
        taskModel?.bookId,
        taskModel?.reviewId,
        StudyTaskType.valueOfType(taskModel?.studyType))
      ApiExecutor.executeOnAsync(executor, ReportResultDataToken().type).successCallback {
        // Only an isNextGroup of exactly 1 yields true; null data gives false.
        callback(it.data?.isNextGroup == 1)
      }.showFailureToast()
    }
  }
}

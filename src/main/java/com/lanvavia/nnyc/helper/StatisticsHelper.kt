/*
 * Sends a GrowingIO study_result event for a finished study task. The work runs in GlobalScope on
 * the default dispatcher. It reads the book grade from the user database, then fills a JSONObject
 * with the grade, the time, the count and a Chinese type label. It then switches to the main
 * thread to track the event.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.growingio.android.sdk.collection.GrowingIO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

object StatisticsHelper {

    fun sendStudyResultEvent(taskModel: StudyTaskModel) {
        GlobalScope.launch {
            // A positive task bookId selects that book's grade; otherwise StudyHelper's current
            // book is used, or 0 if it is null. A missing database or DAO gives a null grade.
            var grade: Int? = if ((taskModel.bookId ?: 0) > 0) {
                //优先取任务对应教材的年级
                NnycDatabase.getUserDatabase()?.booksDao()?.getUserBookGrade(taskModel.bookId ?: 0)
            } else {
                NnycDatabase.getUserDatabase()?.booksDao()
                    ?.getUserBookGrade(StudyHelper.getStudyBookId() ?: 0)
            }

            var paramsJson = JSONObject()

            // study_grade is left out when no grade is found.
            grade?.let {
                paramsJson.put("study_grade", it.toString())
            }
            paramsJson.put("study_cost_time", taskModel.studyTime)
            paramsJson.put("study_count", taskModel.studyCount)

            var type = StudyTaskType.valueOfType(taskModel.studyType)
            // Unlisted types get an empty label, but study_type is still sent.
            var typeText = when (type) {
                StudyTaskType.STUDY -> "主流程"
                StudyTaskType.SMART_REVIEW -> "智能复习"
                StudyTaskType.DICTATION_REVIEW -> "词单听写"
                StudyTaskType.PLAN_REVIEW -> "词单复习"
                StudyTaskType.CHECK_REVIEW -> "抽查复习"
                StudyTaskType.WORK_WORD_REVIEW -> "作业单词练习"
                StudyTaskType.WORK_DICTATION_REVIEW -> "作业听写练习"
                StudyTaskType.WORK_PUNCH_REVIEW -> "作业打卡练习"
                else -> ""
            }
            paramsJson.put(
                "study_type",
                typeText
            )

            withContext(Dispatchers.Main) {
                GrowingIO.getInstance().track("study_result", paramsJson)//埋点
            }
        }
    }
}

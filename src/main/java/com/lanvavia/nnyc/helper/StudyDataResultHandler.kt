/*
 * Handles a fetched study data result: for a punch review with no rules it posts
 * StudyDataEmptyEvent and never calls the callback; otherwise it saves the data as today's study
 * and forwards the saved task.
 */
package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.StudyData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.StudyDataEmptyEvent

import org.greenrobot.eventbus.EventBus

/**
 * 获取到了学习数据的信息
 */
internal class StudyDataResultHandler(
    private val studyType : StudyTaskType,
    private val callback: ((StudyTaskModel?) -> Unit)?
) : (DataResult<StudyData>) -> Unit {

    override fun invoke(it: DataResult<StudyData>) {
        // Plain let still runs with null data, where ruleList is null and counts as empty.
        it.data?.ruleList.let { ruleList ->
            if (ruleList.isNullOrEmpty() && studyType == StudyTaskType.WORK_PUNCH_REVIEW) {
                EventBus.getDefault().post(StudyDataEmptyEvent())
            } else {
                StudyHelper.saveTodayStudyData(it.data) { studyTask ->
                    callback?.invoke(studyTask)
                }
            }
        }
    }
}

package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData

/**
 * Study time is split into hours, minutes and seconds, each defaulting to zero.
 */
data class StudyInfoData(
        var studyWordCount: Int = 0,
        var studyTimeHour: Int = 0,
        var studyTimeMinute: Int = 0,
        var studyTimeSecond: Int = 0
) : BaseTaskData()

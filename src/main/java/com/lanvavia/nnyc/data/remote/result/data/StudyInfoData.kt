/*
 * Study summary: word count, study time split into hour, minute and second fields, and optional
 * share content. hour, minute and second expose those same fields read-only.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData

data class StudyInfoData(
        var studyWordCount: Int = 0,
        var studyTimeHour: Int = 0,
        var studyTimeMinute: Int = 0,
        var studyTimeSecond: Int = 0,
        //学习分享内容（学习完成页分享用）
        var learnShare: LearnShareData.LearnShareItem? = null
) : BaseTaskData() {
    //学习完成页的叫法
    val hour: Int
        get() = studyTimeHour

    val minute: Int
        get() = studyTimeMinute

    val second: Int
        get() = studyTimeSecond
}

/*
 * Sets out what a topic fragment asks of its host. The fragment reads the current task, turn step
 * and word, reports each finished answer, filter, read-after or read-after detail step with its
 * error count, ids or score, and sends hint availability and the correct answer back.
 */
package com.lanvavia.nnyc.module.topic

import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.data.local.database.model.StudyWordModel

interface TopicDataProvider {

    /**
     * 获取学习任务数据
     */
    fun getStudyWordTask(): StudyTaskModel?

    /**
     * 获取步骤数据
     */
    fun getStudyWordStep(): StudyTurnModel?

    /**
     * 获取单词数据
     */
    fun getStudyWord(): StudyWordModel?

    /**
     * 完成答题步骤
     */
    fun finishStudyTopicStep(errorCount: Int)

    /**
     * 完成新学过滤
     */
    fun finishNewStudyFilter(allIds: List<Long>, selectedIds: List<Long>)

    /**
     * 完成跟读步骤
     */
    fun finishReadAfterStep(listenScore: Int)

    /**
     * 完成跟读详情步骤
     */
    fun finishReadAfterDetailStep(listenScore: Int)

    /**
     * 提示按钮是否有作用
     */
    fun hintClickEnable(canClick: Boolean)

    /**
     * 将正确答案设置到内容描述
     */
    fun correctAnswer(answer: String)
}

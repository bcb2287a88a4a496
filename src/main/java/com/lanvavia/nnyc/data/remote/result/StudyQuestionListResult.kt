package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionsData

/**
 * @Description: 学习题目返回结果
 */
class StudyQuestionListResult : DataResult<StudyQuestionsData>()

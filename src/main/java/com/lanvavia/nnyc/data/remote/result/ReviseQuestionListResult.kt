package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.ReviseQuestionListData

/**
 * @Description: 复习题目返回结果
 */
class ReviseQuestionListResult : DataResult<ReviseQuestionListData>()

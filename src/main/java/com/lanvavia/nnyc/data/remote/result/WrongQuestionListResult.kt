package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WrongQuestionListData

/**
 * @Description: 错题练习题目返回结果
 */
class WrongQuestionListResult : DataResult<WrongQuestionListData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.StudyWordsData

/**
 * @Description: 学习单词返回结果
 */
class StudyWordsResult : DataResult<StudyWordsData>()

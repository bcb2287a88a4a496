package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.StudyResultData

/**
 * @Description: 学习结果返回结果
 */
class StudyResultResult : DataResult<StudyResultData>()

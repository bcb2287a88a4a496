package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.SpokenGradeData

/**
 * @Description: 跟读录音评分返回结果
 */
class SpokenGradeResult : DataResult<SpokenGradeData>()

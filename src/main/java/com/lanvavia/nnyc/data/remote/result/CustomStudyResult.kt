package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.CustomStudyData

/**
 * @Description: 自定义学习结果返回结果
 */
class CustomStudyResult : DataResult<CustomStudyData>()

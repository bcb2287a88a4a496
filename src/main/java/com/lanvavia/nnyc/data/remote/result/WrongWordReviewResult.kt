package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WrongWordReviewConfigData

/**
 * @Description: 错词复习返回结果
 */
class WrongWordReviewResult : DataResult<WrongWordReviewConfigData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.DiscoverData

/**
 * @Description: 发现页返回结果
 */
class DiscoverResult : DataResult<DiscoverData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.AdData

/**
 * @Description: 广告信息返回结果
 */
class AdResult : DataResult<AdData>()

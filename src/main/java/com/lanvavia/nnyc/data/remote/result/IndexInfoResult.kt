package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.IndexInfoData

/**
 * @Description: 学习首页信息返回结果
 */
class IndexInfoResult : DataResult<IndexInfoData>()

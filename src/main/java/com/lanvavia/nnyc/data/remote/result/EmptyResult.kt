package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.EmptyData

/**
 * @Description: 无数据的操作结果返回结果
 */
class EmptyResult : DataResult<EmptyData>()

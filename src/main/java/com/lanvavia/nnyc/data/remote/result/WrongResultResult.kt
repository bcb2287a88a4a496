package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WrongResultData

/**
 * @Description: 错题练习结果返回结果
 */
class WrongResultResult : DataResult<WrongResultData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.UnicursalGameDate

/**
 * @Description: 一笔画关卡返回结果
 */
class UnicursalGameResult : DataResult<UnicursalGameDate>()

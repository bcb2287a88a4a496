package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.SelectBookConfigData

/**
 * @Description: 选书配置返回结果
 */
class SelectBookResult : DataResult<SelectBookConfigData>()

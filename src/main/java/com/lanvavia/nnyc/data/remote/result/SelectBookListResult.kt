package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.SelectBookListData

/**
 * @Description: 选择词书列表返回结果
 */
class SelectBookListResult : DataResult<SelectBookListData>()

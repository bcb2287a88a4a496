package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.CreateWordListData

/**
 * @Description: 生成单词清单返回结果
 */
class CreateWordListResult : DataResult<CreateWordListData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.MyWordList

/**
 * @Description: 我的自定义词单返回结果
 */
class MyWordListResult : DataResult<MyWordList>()

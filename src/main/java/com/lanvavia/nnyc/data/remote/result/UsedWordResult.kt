package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.UsedWordData

/**
 * @Description: 单词已加入清单的次数返回结果
 */
class UsedWordResult : DataResult<UsedWordData>()

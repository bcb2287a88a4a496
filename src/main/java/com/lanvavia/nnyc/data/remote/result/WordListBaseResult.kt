package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WordListBaseData

/**
 * @Description: 自定义词单基础信息返回结果
 */
class WordListBaseResult : DataResult<WordListBaseData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WordBookInfo

/**
 * @Description: 词书及其单词返回结果
 */
class WordBookInfoResult : DataResult<WordBookInfo>()

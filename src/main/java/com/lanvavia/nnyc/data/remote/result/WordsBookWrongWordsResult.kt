package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WordsBookWrongWordsCongfigData

/**
 * @Description: 错词返回结果
 */
class WordsBookWrongWordsResult : DataResult<WordsBookWrongWordsCongfigData>()

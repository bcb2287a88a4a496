package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WordsBookLearnedWordsConfigData

/**
 * @Description: 已学单词返回结果
 */
class WordsBookLearnedWordsResult : DataResult<WordsBookLearnedWordsConfigData>()

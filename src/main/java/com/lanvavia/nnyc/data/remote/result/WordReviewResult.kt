package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WordReviewConfigData

/**
 * @Description: 单词复习返回结果
 */
class WordReviewResult : DataResult<WordReviewConfigData>()

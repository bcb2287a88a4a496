package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WordCollectStatusData

/**
 * <p>Title: WordCollectStatusResult</p>
 */
class WordCollectStatusResult : DataResult<WordCollectStatusData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.HistoryRankData

/**
 * @Description: 历史排行返回结果
 */
class HistoryRankResult : DataResult<HistoryRankData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.WordCollectListData

/**
 * @Description: 收藏列表返回结果
 */
class WordCollectListResult : DataResult<WordCollectListData>()

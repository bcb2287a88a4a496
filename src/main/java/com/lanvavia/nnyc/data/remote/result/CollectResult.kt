package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.CollectData

/**
 * @Description: 收藏单词返回结果
 */
class CollectResult : DataResult<CollectData>() {
    /**
     * The server time of the change, in seconds.
     */
    val timestamp: Long?
        get() = time
}

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.GameResponseData

/**
 * @Description: 一笔画游戏结果返回结果
 */
class GameResultResponseResult : DataResult<GameResponseData>()

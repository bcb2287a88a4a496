package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.LearnShareData

/**
 * <p>Title: LearnShareDataResult</p>
 *
 * @Description: 学习晒一晒数据
 */
class LearnShareDataResult : DataResult<LearnShareData>()

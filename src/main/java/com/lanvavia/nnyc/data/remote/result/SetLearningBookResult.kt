package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.SetLearningBookConfigData

/**
 * @Description: 设置当前学习词书返回结果
 */
class SetLearningBookResult : DataResult<SetLearningBookConfigData>()

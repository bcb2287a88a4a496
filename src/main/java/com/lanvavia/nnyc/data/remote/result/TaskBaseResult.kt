package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.BaseResult

/**
 * @Description: 只需判断成功与否的操作结果
 */
class TaskBaseResult : BaseResult()

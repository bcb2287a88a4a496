package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.ResourceInfoData

/**
 * @Description: 资源信息返回结果
 */
class ResourceInfoResult : DataResult<ResourceInfoData>()

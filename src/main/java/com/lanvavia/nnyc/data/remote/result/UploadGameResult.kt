package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.UploadGameData

/**
 * @Description: 一笔画上报返回结果
 */
class UploadGameResult : DataResult<UploadGameData>()

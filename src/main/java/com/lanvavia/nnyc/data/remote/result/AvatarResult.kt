package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.AvatarData

/**
 * <p>Title: AvatarResult</p>
 *
 * <p>Des: 上传用户头像返回结果</p>
 */
class AvatarResult : DataResult<AvatarData>()

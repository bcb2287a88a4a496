package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.UserInfoData

/**
 * @Description: 用户信息返回结果
 */
class UserNewInfoResult : DataResult<UserInfoData>()

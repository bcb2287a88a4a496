package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.BindingPhoneData

/**
 * <p>Title: BindingPhoneResult</p>
 *
 * @Description: 绑定手机号返回结果
 */
class BindingPhoneResult : DataResult<BindingPhoneData>()

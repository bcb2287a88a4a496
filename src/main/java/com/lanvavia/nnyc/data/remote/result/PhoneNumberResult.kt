package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult

/**
 * <p>Title: PhoneNumberResult</p>
 * <p>Des: 手机号数组返回结果</p>
 */
class PhoneNumberResult : DataResult<Array<String>>()

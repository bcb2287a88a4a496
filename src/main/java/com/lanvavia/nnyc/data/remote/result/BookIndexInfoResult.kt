package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.BookIndexInfoData

/**
 * @Description: 词书首页信息返回结果
 */
class BookIndexInfoResult : DataResult<BookIndexInfoData>()

package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.BookInfoData

/**
 * @Description: 词书详情返回结果
 */
class BookInfoResult : DataResult<BookInfoData>()

package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 单本书籍的完整信息
 */
class BookInfoData(
    @SerializedName("bookInfo")
    val bookInfo: BookInfo? = null
) : BaseTaskData()

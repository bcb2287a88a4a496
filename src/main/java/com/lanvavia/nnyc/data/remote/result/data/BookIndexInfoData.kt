package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 教材信息
 */
class BookIndexInfoData(
    @SerializedName("learning")
    val learning: BookInfo? = null,

    @SerializedName("learned")
    val learned: ArrayList<BookInfo>? = null
) : BaseTaskData()

package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 生成单词清单
 */
data class CreateWordListData(
    @SerializedName("wordListId")
    val wordListId: Int = 0
) : BaseTaskData()

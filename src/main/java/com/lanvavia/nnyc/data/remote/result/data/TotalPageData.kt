/*
 * Adds a total count, read from the total key, to PageData paging.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.PageData
import com.google.gson.annotations.SerializedName

// 提供统计数量的分页的结果类
 class TotalPageData<T>: PageData<T>() {

    @SerializedName("total") var total = 0

}

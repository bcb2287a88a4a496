package com.lanvavia.nnyc.base.result

import com.google.gson.annotations.SerializedName

/**
 * @description 列表Data
 */
open class ListData<T>{
    /**
     * 列表数据
     */
    @SerializedName("list")
    var dataList: List<T> = ArrayList()
}

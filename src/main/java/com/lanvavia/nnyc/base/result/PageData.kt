package com.lanvavia.nnyc.base.result

import com.google.gson.annotations.SerializedName

/**
 * @description 分页数据
 */
open class PageData<T>: ListData<T>(){
    /**
     * 当前页
     */
    @SerializedName("page")
    var currentPage:Int = 0

    /**
     * 是否为第一页
     */
    val isFirstPage:Boolean
        get() = 1 == currentPage || 0 == currentPage

    /**
     * 后面还有没有
     */
    @SerializedName("has_more")
    @get:JvmName("hasNext")
    var hasNext = false

}

/*
 * Abstract paged envelope whose payload comes from the JSON list key; subclasses supply hasNext
 * and pageData.
 */
package com.lanvavia.nnyc.base.result

import com.google.gson.annotations.SerializedName

/**
 * 分页列表数据返回Base
 */
abstract class PageListResult<T>  : PageResult() {

    /**
     * 具体list
     */
    @SerializedName("list")
    var dataList:T? = null
        private set

}

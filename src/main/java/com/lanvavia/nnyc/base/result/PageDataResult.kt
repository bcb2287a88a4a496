/*
 * Abstract paged envelope with a typed data payload; subclasses must supply hasNext and pageData.
 */
package com.lanvavia.nnyc.base.result

import com.google.gson.annotations.SerializedName

/**
 * 分页数据返回Base
 */
abstract class PageDataResult<T>  : PageResult() {

    /**
     * 具体数据
     */
    @SerializedName("data")
    var data:T? = null
        private set

}

/*
 * Adds a typed data payload to BaseResult; Gson fills it, and other code can only read it.
 */
package com.lanvavia.nnyc.base.result

import com.google.gson.annotations.SerializedName

/**
 * @description data结果类
 */
open class DataResult<T> : BaseResult(){

    /**
     * 具体数据
     */
    @SerializedName("data")
    var data:T? = null
        private set

}

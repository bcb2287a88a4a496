/*
 * Wraps a value read from the JSON state key; other code can only read it.
 */
package com.lanvavia.nnyc.base.result

import com.google.gson.annotations.SerializedName

/**
 * @description 状态列表数据
 */
class StateData<T> {
    /**
     * 状态数据
     */
    @SerializedName("state")
    var state: T? = null
        private set
}

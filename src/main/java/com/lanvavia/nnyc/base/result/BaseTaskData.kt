package com.lanvavia.nnyc.base.result

import com.google.gson.annotations.SerializedName

/**
 * Data of a result that may also carry the task list ("tasks") refreshed by the request; null
 * when the server sends none.
 */
open class BaseTaskData : BaseData() {
    @SerializedName("tasks")
    var tasks: List<Any>? = null
}

/*
 * Holds the resource object, whose only field is the cdn string. Neither class declares its own
 * equals or hashCode.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class ResourceInfoData : BaseTaskData() {
    @SerializedName("resource")
    var resource: ResourceData? = null

    class ResourceData : BaseData() {
        @SerializedName("cdn")
        var cdn: String? = null
    }

}

/*
 * Maps the "ad" object of a task response through Gson field names; when the response has no such
 * object, ad stays null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 广告数据
 */
data class AdData(
    @SerializedName("ad")
    val ad: AdInfoData? = null
) : BaseTaskData() {
    /**
     * Both fields map to the JSON keys hold and cover and are nullable, so callers must handle
     * either being absent.
     */
    data class AdInfoData(
        @SerializedName("hold")
        val hold: String? = null,

        @SerializedName("cover")
        val cover: String? = null
    ) : BaseData()
}

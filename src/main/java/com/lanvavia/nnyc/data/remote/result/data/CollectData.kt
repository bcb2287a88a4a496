package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 收藏
 */
data class CollectData(
    @SerializedName("modFav")
    val collectData: CollectStatusData? = null
) : BaseTaskData() {

    /**
     * The collect state under the name the word screens read.
     */
    val favStatus: CollectStatusData?
        get() = collectData

    /**
     * The JSON key "fav" maps to status; a missing key leaves status at zero and wordId null.
     */
    data class CollectStatusData(
        /*收藏状态*/
        @SerializedName("fav")
        val status: Int = 0,

        @SerializedName("wordId")
        val wordId: String? = null
    ) : BaseData()
}

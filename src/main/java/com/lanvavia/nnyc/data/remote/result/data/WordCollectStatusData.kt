/*
 * Turns the JSON "is_favorite" text into a Boolean collect state.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

class WordCollectStatusData(
    @SerializedName("is_favorite")
    var favStatus: String?
) {

    /**
     * True only when favStatus is exactly "1"; null, "0" or any other text gives false.
     */
    val isCollect: Boolean
        get() {
            return favStatus == IS_COLLECT
        }

    companion object {
        const val IS_COLLECT: String = "1"
    }
}

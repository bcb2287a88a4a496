/*
 * Gson-mapped result of a game upload; it carries only the integer "state" field from the
 * response.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class UploadGameData(
    @SerializedName(value = "state")
    val state: Int
) : BaseTaskData() {
    override fun toString(): String {
        return "UploadGameData(state=$state)"
    }
}

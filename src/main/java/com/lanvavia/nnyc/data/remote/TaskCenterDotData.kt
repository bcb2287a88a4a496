/*
 * Holds a count from the JSON key "num", which stays null if missing.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class TaskCenterDotData(
        @SerializedName("num")
        val num: Int ? = null
)

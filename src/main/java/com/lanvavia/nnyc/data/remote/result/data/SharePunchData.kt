/*
 * Holds Int credits and state values, each defaulting to 0 when not passed.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class SharePunchData(
    @SerializedName("credits") val credits: Int? = 0,
    @SerializedName("state") val state: Int? = 0,
)

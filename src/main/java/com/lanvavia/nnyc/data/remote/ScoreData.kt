/*
 * Holds the listen_score and coin values from a response, each defaulting to 0 when absent.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class ScoreData(
    @SerializedName("listen_score")
    val listenScore: Int? = 0,
    @SerializedName("coin")
    val coin: Int? = 0,
)

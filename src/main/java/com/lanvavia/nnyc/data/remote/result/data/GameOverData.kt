/*
 * Gson-parsed end-of-game result with a state code and the player's rank, each null when absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class GameOverData(
    @SerializedName("state")
    val state: Int? = null,  // Game state
    @SerializedName("ranking")
    val ranking: Int? = null  // Player rank
)

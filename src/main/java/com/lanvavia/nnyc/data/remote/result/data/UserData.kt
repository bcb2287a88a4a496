/*
 * Gson maps a user's state, status, credits and last-game results into this RankData subclass.
 * Every field is nullable with a null default, so absent JSON keys stay null; some property names
 * differ from their keys, such as last_bonus to lastCoin.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("state")
    val state: Int? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("credits")
    val credits: Int? = null,
    @SerializedName("last_speed_time")
    val lastSpeedTime: Int? = null,
    @SerializedName("last_correct_num")
    val lastCorrectCount: Int? = null,
    @SerializedName("last_ranking")
    val lastRanking: Int? = null,
    @SerializedName("last_bonus")
    val lastCoin: Int? = null,
    @SerializedName("last_show_code")
    val lastResultHasShown: Int? = null,
    @SerializedName("last_game_lined_id")
    val lastGameLinedId: Long? = null,
) : RankData()

/*
 * Holds a decoded challenge-game response, with Gson mapping each JSON key, such as game_info,
 * onto a property.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null; only list and title can be reassigned after
 * parsing.
 */
data class ChallengeGameInfoData(
    @SerializedName("banners")
    val banners: List<BannerData>? = null,
    @SerializedName("game_info")
    val gameInfo: GameInfoData? = null,
    @SerializedName("user_info")
    val userInfo: UserData? = null,
    @SerializedName("list")
    var list: List<RankData>? = null,
    @SerializedName("title")
    var title: String? = null
)

/*
 * Holds one game result as plain numbers plus an optional avatar string; each number defaults to 0
 * and the avatar to null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class GameResponseData(
    @SerializedName("answerTime")
    val answerTime: Int = 0,
    @SerializedName("ranking")
    val ranking: Int = 0,
    @SerializedName("rightNum")
    val rightNum: Int = 0,
    @SerializedName("state")
    val state: Int = 0,
    @SerializedName("avatar")
    val avatar: String? = null,
) : BaseTaskData()

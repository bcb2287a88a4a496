/*
 * Carries sign-in data from Gson: user credits, a multiplier score, a today value and nullable
 * per-weekday entries.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class TaskSignData(
    @SerializedName("user_credits") var userCredits: Int? = null,
    @SerializedName("multiplier_score") var multiplierScore : Int? = null,
    @SerializedName("today") var today: Int? = null,
    @SerializedName("list") var list: ArrayList<TaskWeekData>? = null)

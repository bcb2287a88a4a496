/*
 * Gson model pairing user details from "user_info" with plan details from "plan_info"; either
 * field is null when missing.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class WordLearnStatusData(
    @SerializedName("user_info") val userInfo: UserInfoData? = null,
    @SerializedName("plan_info") val planInfo: PlanInfoData? = null,
)

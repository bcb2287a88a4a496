/*
 * Gson-parsed grades summary with the user's avatar, a Desc object, a state code and credit count.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class MyGrades(
    @SerializedName("avatar") val avatar: String,
    @SerializedName("desc") val desc: Desc,
    @SerializedName("state") val state: Int,
    @SerializedName("userCredits") val userCredits: Int
)

/*
 * Carries basic user profile fields parsed from a JSON response.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Unlike the book models, every field defaults to null, so missing keys read as null.
 */
data class UserInfoData(
    @SerializedName("nick")
    val nick: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("user_id")
    val userId: Long? = null,
    @SerializedName("uuid")
    val uuid: String? = null,
)

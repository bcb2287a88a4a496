/*
 * Holds the parsed reply to an SMS send. Every parameter has a default, so Kotlin adds a
 * no-argument constructor, and absent JSON keys keep 0 or an empty string.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class UserSmsData(
    @SerializedName("is_send_success")
    val isSendSuccess: Int? = 0,
    @SerializedName("slide_code")
    val slideCode: String? = "",
    @SerializedName("start_slide")
    val startSlide: Int? = 0
)

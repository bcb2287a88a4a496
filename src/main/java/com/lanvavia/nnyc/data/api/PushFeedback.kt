/*
 * Gson model pairing a push_id with an Int action code.
 */
package com.lanvavia.nnyc.data.api

import com.google.gson.annotations.SerializedName

data class PushFeedback(
    @SerializedName("action")
    val action: Int?,
    @SerializedName("push_id")
    val pushId: String?
)

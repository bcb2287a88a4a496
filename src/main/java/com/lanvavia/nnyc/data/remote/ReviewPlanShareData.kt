/*
 * Wraps the content string of a review plan share response, which stays null when the key is
 * missing.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class ReviewPlanShareData(
    @SerializedName("content")
    val content: String? = null
)

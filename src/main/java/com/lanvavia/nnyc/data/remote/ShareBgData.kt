/*
 * Lists the share background image URLs found under img_urls, or null when missing.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class ShareBgData(
    @SerializedName("img_urls")
    val imgUrls: List<String>? = null
)

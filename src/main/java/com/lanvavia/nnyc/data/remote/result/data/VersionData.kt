/*
 * Holds a version-check reply and implements Serializable, so the whole object can be passed or
 * stored as one value.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VersionData(
    @SerializedName("flag") val flag: Int? = null,
    @SerializedName("force_flag") val forceFlag: Int? = null,
    @SerializedName("url") val url: String? = "",
    @SerializedName("content") val content: String? = "",
    @SerializedName("last_version") val lastVersion: String? = ""
) : Serializable

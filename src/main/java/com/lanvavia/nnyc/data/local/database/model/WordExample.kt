/*
 * Holds one example for a word: two text fields, an image and two voice entries, read by Gson from
 * the JSON keys named in the annotations.
 */
package com.lanvavia.nnyc.data.local.database.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The fields default to empty strings but are nullable, so callers must still handle null.
 */
data class WordExample(
    @SerializedName("cn") val cn: String? = "",
    @SerializedName("en") val en: String? = "",
    @SerializedName("image") val image: String? = "",
    @SerializedName("voice_us") val voiceUs: String? = "",
    @SerializedName("voice_uk") val voiceUk: String? = ""
) : Serializable

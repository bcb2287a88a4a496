/*
 * Holds one word's type code and id under the short JSON keys "is" and "w".
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class WordCollectData(
    @SerializedName("is") val isSynthesisWord: Int?,
    @SerializedName("w") val wordId: Long?,
)

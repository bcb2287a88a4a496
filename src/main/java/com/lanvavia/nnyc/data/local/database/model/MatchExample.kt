/*
 * Serializable Gson model holding four strings read from the example_cn, example_en, match_cn and
 * match_en keys; each defaults to empty text when its key is absent.
 */
package com.lanvavia.nnyc.data.local.database.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MatchExample(@SerializedName("example_cn")
                        val exampleCn: String? = "",
                        @SerializedName("example_en")
                        val exampleEn: String? = "",
                        @SerializedName("match_cn")
                        val matchCn: String? = "",
                        @SerializedName("match_en")
                        val matchEn: String? = ""

) : Serializable

package com.lanvavia.nnyc.data.local.database.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param k 键
 * @param v 值
 */
data class KeyValue(@SerializedName("k")
                    val k: String? = "",
                    @SerializedName("v")
                    val v: String? = ""
) : Serializable

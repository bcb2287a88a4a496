/*
 * Serializable Gson model of a title with a list of strings, both empty by default.
 */
package com.lanvavia.nnyc.data.local.database.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Grammar(
        @SerializedName("list")
        val list: List<String>? = emptyList(),
        @SerializedName("title")
        val title: String? = ""

) : Serializable

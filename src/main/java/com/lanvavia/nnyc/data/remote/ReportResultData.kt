/*
 * Holds the is_next_group flag read from a report response; it defaults to 0 when the key is
 * absent.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class ReportResultData(
    @SerializedName("is_next_group")
    val isNextGroup: Int? = 0
)

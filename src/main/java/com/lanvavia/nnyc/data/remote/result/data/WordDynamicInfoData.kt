/*
 * Four nullable strings mapped by their property names, since no SerializedName is given,
 * defaulting to empty strings rather than null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData

data class WordDynamicInfoData(
    val id: String? = "",
    val name: String? = "",
    val type: String? = "",
    val url: String? = ""
) : BaseTaskData()

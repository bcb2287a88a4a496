/*
 * Holds one task entry parsed by Gson from keys such as task_name and credits, with every field
 * nullable and defaulting to null when its key is absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class TaskInfoData(@SerializedName("state") val state: Int? = null,
                        @SerializedName("type") val type: Int? = null,
                        @SerializedName("pid") val pid: Int? = null,
                        @SerializedName("id") val id: Long? = null,
                        @SerializedName("task_name") val taskName: String? = null,
                        @SerializedName("action") val action: Int? = null,
                        @SerializedName("credits") val credit: Int? = null)

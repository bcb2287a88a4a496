/*
 * Groups task entries under a type name, and the list stays null when absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class TaskListData(@SerializedName("type_name") val typeName: String? = null,
                        @SerializedName("list") val list: List<TaskInfoData>? = null)

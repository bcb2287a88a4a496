/*
 * Holds one class list entry decoded by Gson; a missing JSON key leaves its field null.
 */
package com.lanvavia.nnyc.module.classes

import com.google.gson.annotations.SerializedName

data class ClassData(
    @SerializedName("class_id")
    val classId: Long? = null,
    @SerializedName("class_name")
    val className: String? = null,
    @SerializedName("has_notice")
    val hasNotice: Int? = null
)

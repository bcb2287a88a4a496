/*
 * Reminder setting read by Gson: an Int is_open flag and a Long time, both nullable.
 */
package com.lanvavia.nnyc.data.api

import com.google.gson.annotations.SerializedName

data class LearnRemindData(

    @SerializedName("is_open")
    var isOpen: Int? = null,
    @SerializedName("time")
    var time: Long? = null
)

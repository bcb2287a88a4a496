/*
 * Holds one weekday sign-in entry, where today and extraCredit have no SerializedName, so Gson
 * matches them by field name and they stay 0 otherwise.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class TaskWeekData(@SerializedName("week_day") val weekDay: Int? = null,
                        @SerializedName("sign_in") val signIn: Int? = null,
                        @SerializedName("credit") val credit: Int? = null,
                        var today: Int = 0,
                        var extraCredit: Int = 0)

/*
 * Gson model of one badge: ids, text fields, a type, a finish time and done and total counters.
 */
package com.lanvavia.nnyc.data.api

import com.google.gson.annotations.SerializedName

/**
 * state is the only var, so only it can change after parsing; all parameters have defaults, so
 * missing keys stay 0 or null.
 */
data class BadgeData(
    @SerializedName("badge_id")
    val badgeId: Long? = 0,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("realize")
    val realize: String? = null,
    @SerializedName("state")
    var state: Int? = 0,
    @SerializedName("un_realized")
    val unRealized: String? = null,
    @SerializedName("finish_time")
    val finishTime: Long? = 0,
    @SerializedName("total")
    val total: Int? = 0,
    @SerializedName("done")
    val done: Int? = 0,
    @SerializedName("user_badge_id")
    val userBadgeId: Long? = 0,
    @SerializedName("type")
    val type: Int? = 0
)

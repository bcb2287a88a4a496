package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Gson model of one activity's state as sent by the server, with each property filled from the
 * snake_case JSON field named in its annotation. Every field is nullable with a null default,
 * except activityUrl, which defaults to an empty string.
 */
data class ActivityInfoData(
    @SerializedName("title")
    val title: String ?= null,

    @SerializedName("activity_url")
    val activityUrl: String = "",

    @SerializedName("had_reward")
    val hadReward: Int ?= null,

    @SerializedName("had_new_friend")
    val hadNewFriend: Int ?= null,

    @SerializedName("show_status")
    val showStatus: Int ?= null,

    @SerializedName("activity_status")
    val activityStatus: Int ?= null,

    @SerializedName("join_status")
    val joinStatus: Int ?= null,

    @SerializedName("task_status")
    val taskStatus: Int ?= null,

    @SerializedName("today_clock_num")
    val todayClockNum: Int ?= null,

    @SerializedName("need_clock_num")
    val needClockNum: Int ?= null
)

/*
 * Gson-mapped result with a user's badge progress: each UserBadgeItem holds a badge id, a status,
 * a finish time, and the total and done counts, with the counts received as strings.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class UserBadgeListData : BaseTaskData() {
    /**
     * These are vals with null defaults; Gson sets them reflectively, so any key missing from the
     * response stays null.
     */
    @SerializedName("badgesInfo")
    val badgesInfo: List<UserBadgeItem>? = null

    class UserBadgeItem : BaseData() {
        @SerializedName("badgeId")
        val badgeId: String? = null

        @SerializedName("status")
        val status: String? = null

        @SerializedName("finishTime")
        val finishTime: Long? = null

        @SerializedName("total")
        val total: String? = null

        @SerializedName("done")
        val done: String? = null
    }
}

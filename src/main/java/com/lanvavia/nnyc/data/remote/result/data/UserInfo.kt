/*
 * Gson-mapped user profile holding an avatar and a nick, each nullable, plus alias getters for
 * callers using other names.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName(value = "avatar")
    val avatar: String?,

    @SerializedName(value = "nick")
    val nick: String?
) : BaseTaskData() {
    //学习报告页的叫法
    val avatarUrl: String?
        get() = avatar

    /**
     * This works like avatarUrl: it returns nick unchanged and stores no copy.
     */
    val nickname: String?
        get() = nick

    override fun toString(): String {
        return "UserInfo(avatar=$avatar, nick=$nick)"
    }
}

/*
 * Settings payload that Gson fills from snake_case JSON keys; every field is a nullable var
 * defaulting to null, so absent keys stay null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.data.api.LearnRemindData
import com.lanvavia.nnyc.data.api.PushFeedback
import com.google.gson.annotations.SerializedName

data class UserSettingData(
    @SerializedName("old_user_update_msg")
    var oldUserUpdateMsg: Int? = null,//老用户更新提醒
    @SerializedName("learn_remind")
    var learnRemind: LearnRemindData? = null,
    @SerializedName("push_notify")
    var pushFeedback: PushFeedback? = null,
)

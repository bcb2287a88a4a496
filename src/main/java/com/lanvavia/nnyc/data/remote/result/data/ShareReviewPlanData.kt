/*
 * Describes a shared review plan with its id, name, word count and a UserInfo, all nullable but
 * given non-null defaults.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.data.UserInfo
import com.google.gson.annotations.SerializedName

data class ShareReviewPlanData(
    @SerializedName("review_plan_id") val reviewPlanId: Long? = 0,
    @SerializedName("share_plan_name") val sharePlanName: String? = "",
    @SerializedName("review_word_num") val wordNum: Int? = 0,
    @SerializedName("user_info") val userInfo: UserInfo? = UserInfo()
)

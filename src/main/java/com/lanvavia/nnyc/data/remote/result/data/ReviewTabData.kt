/*
 * Carries review-tab word counts by state, an Int flag and a list of ReviewPlanData; each property
 * is null when its key is absent.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class ReviewTabData(
    @SerializedName("blur_num") val blurNum: Int? = null,
    @SerializedName("familiar_num") val familiarNum: Int? = null,
    @SerializedName("forget_num") val forgetNum: Int? = null,
    @SerializedName("know_num") val knowNum: Int? = null,
    @SerializedName("learn_num") val learnNum: Int? = null,
    @SerializedName("is_can_artificial_review") val enableStartSmartReview: Int? = null,
    @SerializedName("list") val list: List<ReviewPlanData>? = null,
)

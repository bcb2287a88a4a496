/*
 * Holds review-sharing counts and a red-dot flag, which Gson fills from the JSON keys named in
 * @SerializedName.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

data class ReviewShareData(
    @SerializedName("finish_num") var finishNum: Int? = null,
    @SerializedName("obtain_num") val obtainNum: Int? = null,
    @SerializedName("is_show_red_dot") val isShowRedDot: Int? = null,
)

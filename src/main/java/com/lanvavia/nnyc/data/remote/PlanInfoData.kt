/*
 * Today's plan status from JSON: listen and review counts, state flags where 1 means done, and the
 * review plan id; only the two flags are mutable.
 */
package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

data class PlanInfoData (
    //今日是否学习了 1=true
    @SerializedName("listen_state")
    var listenState : Int? = null,
    //即将学习的数量
    @SerializedName("listen")
    val listen : Int? = null,
    //是否进行了复习 1=true
    @SerializedName("review_state")
    var reviewState : Int? = null,

    @SerializedName("review")
    val review : Int? = null,//要学习的数量
    @SerializedName("review_plan_id")
    val reviewPlanId: Long? = null//复习计划的id
)

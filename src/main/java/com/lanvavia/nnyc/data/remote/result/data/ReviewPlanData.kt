package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * [计划复习] 主计划
 */
data class ReviewPlanData(
    @SerializedName("list") val list: ArrayList<CustomWordListData>,
    /**
     * 听写总共等掌握单词
     */
    @SerializedName("listen") val listen: Int? = null,
    /**
     * 听写状态
     */
    @SerializedName("listen_state") var listenState: Int? = null,
    /**
     * 默写总共等掌握单词
     */
    @SerializedName("review") val review: Int? = null,
    /**
     * 主计划Id
     */
    @SerializedName("review_plan_id") val reviewPlanId: Long? = null,
    /**
     * 主计划name
     */
    @SerializedName("review_plan_name") val reviewPlanName: String? = null,
    /**
     * 复习状态
     */
    @SerializedName("review_state") var reviewState: Int? = null,
    /**
     * 单词总量
     */
    @SerializedName("words_num") val wordsNum: Int? = null,
    /**
     * 是否显示红点
     */
    @SerializedName("is_show_red_dot") val isShowRedDot: Int? = null,
    /**
     * 分享名称
     */
    @SerializedName("share_plan_name") val sharePlanName: String? = null,
    /**
     * 创建计划时间 时间戳
     */
    @SerializedName("created_at") val createdAt: Long? = null,
    /**
     * 分享计划返回的数据
     */
    @SerializedName("share_list") val shareList: ReviewShareData? = null
)

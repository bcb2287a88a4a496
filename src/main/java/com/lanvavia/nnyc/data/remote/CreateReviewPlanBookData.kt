package com.lanvavia.nnyc.data.remote

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 加词本列表
 */

class CreateReviewPlanBookData : Serializable {
    /**
     * 是否在学
     */
    @SerializedName("is_learning")
    val isLearning: Int? = null
    /**
     * 简介
     */
    @SerializedName("book_comment")
    val reviewBookBriefName: String? = null
    /**
     * bookid
     */
    @SerializedName("review_book_id")
    val reviewBookId: Long? = null
    /**
     * 词本名称
     */
    @SerializedName("review_book_name")
    val reviewBookName: String? = null
    /**
     * 加词本数量
     */
    @SerializedName("review_book_num")
    val reviewBookNum: Int? = null
    /**
     * 版本
     */
    @SerializedName("review_book_type")
    val reviewBookType: Int? = null
    /**
     * 版本名称
     */

    @SerializedName("review_book_ver_name")
    val reviewBookVerName: String? = null

}

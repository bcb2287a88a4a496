/*
 * Holds the two optional share payloads of a study response, shareInfo and learnShare. Both have
 * the same four nullable fields: title, desc, url and image. The outer class extends BaseTaskData,
 * while both nested types extend BaseData.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 学习分享：首页分享信息与学习完成的分享内容
 */
data class LearnShareData(
    @SerializedName("shareInfo")
    val shareInfo: ShareInfo? = null,

    @SerializedName("learnShare")
    val learnShare: LearnShareItem? = null
) : BaseTaskData() {

    /**
     * Mapped from the shareInfo JSON key. Each field stays null when the server leaves it out, so
     * readers must handle a missing title, link or image.
     */
    data class ShareInfo(
        @SerializedName("title")
        val title: String? = null,

        @SerializedName("desc")
        val desc: String? = null,

        @SerializedName("url")
        val url: String? = null,

        @SerializedName("image")
        val image: String? = null
    ) : BaseData()

    data class LearnShareItem(
        @SerializedName("title")
        val title: String? = null,

        @SerializedName("desc")
        val desc: String? = null,

        @SerializedName("url")
        val url: String? = null,

        @SerializedName("image")
        val image: String? = null
    ) : BaseData()
}

/*
 * Carries the results of custom word list requests: simplified list details, the detail of a
 * shared list, and the result of a share-code lookup. Unlike wordListSimplifiedDetails, detail and
 * saveData are declared non-null and have default instances.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class SaveCustomWordListData(@SerializedName("wordListSimplifiedDetails")
val wordListSimplifiedDetails: WordListSimplifiedDetails? = null,
    /* 分享词单的详情（保存页读取） */
    @SerializedName("detail")
    val detail: Detail = Detail(),
    /* 口令查询结果：isSuccess 为自己的词单（打开详情），否则 message 为要保存的分享口令 */
    @SerializedName("saveData")
    val saveData: SaveData = SaveData()) : BaseTaskData() {

    data class Detail(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("words")
        val words: List<Word> = ArrayList()
    ) : BaseData()

    data class SaveData(
        @SerializedName("isSuccess")
        val isSuccess: Boolean = false,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("message")
        val message: String = ""
    ) : BaseData()
}

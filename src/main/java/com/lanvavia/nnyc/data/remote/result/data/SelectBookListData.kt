package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * Books come grouped: each SelectBookTeam pairs a title with its options.
 */
data class SelectBookListData(@SerializedName("bookList")
val bookList: List<SelectBookTeam>? = null) : BaseTaskData() {

    class SelectBookTeam : BaseData() {

        @SerializedName("title")
        val title: String? = null

        @SerializedName("options")
        val options: List<SelectBook>? = null
    }

    class SelectBook : BaseData() {

        @SerializedName("bookName")
        val bookName: String? = null

        @SerializedName("cover")
        val cover: String? = null

        /**
         * Counts arrive as strings and need parsing before any arithmetic.
         */
        @SerializedName("wordCount")
        val wordCount: String? = null

        @SerializedName("bookId")
        val bookId: String? = null

        @SerializedName("totalLearning")
        val totalLearning: String? = null
    }
}

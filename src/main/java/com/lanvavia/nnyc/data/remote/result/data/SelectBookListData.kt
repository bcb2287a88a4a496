/*
 * Book selection list grouped into teams, where each SelectBookTeam has a title and its SelectBook
 * options. Getters such as teamList, name and learnedCount return the same stored values under
 * other names.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class SelectBookListData(@SerializedName("bookList")
val bookList: List<SelectBookTeam>? = null) : BaseTaskData() {
    //选书页的叫法
    val teamList: List<SelectBookTeam>?
        get() = bookList


    class SelectBookTeam : BaseData() {

        @SerializedName("title")
        val title: String = ""

        @SerializedName("options")
        val options: List<SelectBook>? = null

        /**
         * Returns an empty list when options is null, so callers can iterate without a null check.
         */
        val books: List<SelectBook>
            get() = options ?: emptyList()
    }

    class SelectBook : BaseData() {

        @SerializedName("bookName")
        val bookName: String? = null

        @SerializedName("cover")
        val cover: String? = null

        /**
         * wordCount and totalLearning arrive as strings, not numbers.
         */
        @SerializedName("wordCount")
        val wordCount: String? = null

        @SerializedName("bookId")
        val bookId: String = ""

        @SerializedName("totalLearning")
        val totalLearning: String? = null

        val name: String?
            get() = bookName

        //在学人数
        val learnedCount: String?
            get() = totalLearning
    }
}

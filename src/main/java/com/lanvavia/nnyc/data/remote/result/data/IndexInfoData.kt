/*
 * Models the word-study home page response as three parts: a plan summary, a record of learned,
 * favourite and wrong word counts, and a list of chart points pairing a Long date with a count.
 * Every nested field is nullable, so readers must handle null. The "planNum" key fills wordPlan,
 * so the JSON key and the Kotlin name differ. The computed properties are getters over stored
 * fields with no backing field of their own, so Gson neither reads nor writes them.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * 背单词首页信息
 * */
data class IndexInfoData(
    @SerializedName("noteIndex")
    val noteIndex: NoteIndexData? = null,
    @SerializedName("noteRecord")
    val noteRecord: NoteRecordData? = null,
    @SerializedName("noteCharts")
    val noteCharts: List<DataData>? = null,
): BaseTaskData() {
    /**
     * 首页之词数据
     * */
    data class NoteIndexData(
        @SerializedName("bookId")
        val bookId: Int? = null,
        @SerializedName("bookName")
        val bookName: String? = null,
        @SerializedName("remainDay")
        val remainDay: Int? = null,
        @SerializedName("planNum")
        val wordPlan: Int? = null,
        @SerializedName("planRemain")
        val planRemain: Int? = null,
        @SerializedName("learned")
        val learned: Int? = null,
        @SerializedName("wordCount")
        val wordCount: Int? = null,
        @SerializedName("reviewPlan")
        val reviewPlan: Int? = null,
        //今天还要学的新词数
        @SerializedName("todayCount")
        val todayCount: Int? = null,
        //需要复习的单词数
        @SerializedName("reviewCount")
        val reviewCount: Int? = null,
    ) : BaseData() {
        //首页的叫法
        val totalCount: Int?
            get() = wordCount

        /**
         * finishedCount and learnedCount both return learned, so they always agree; a learned
         * value of 120 gives 120 for each.
         */
        val finishedCount: Int?
            get() = learned

        val learnedCount: Int?
            get() = learned

        /**
         * Returns remainDay unchanged, which is null when the remainDay key is absent.
         */
        val remainingDays: Int?
            get() = remainDay
    }
    /**
     * 首页之词纪录
     * */
    data class NoteRecordData(
        @SerializedName("fav")
        val fav: Int? = null,
        @SerializedName("wrong")
        val wrong: Int? = null,
        @SerializedName("learned")
        val learned: Int? = null
    ) : BaseData() {
        //首页单词本的叫法：已学、收藏、错词
        val learnedCount: Int?
            get() = learned

        /**
         * Exposes the fav count under the collection name; a missing fav key yields null here as
         * well.
         */
        val collectionCount: Int?
            get() = fav

        /**
         * Exposes the wrong count unchanged, null when its key is absent.
         */
        val wrongCount: Int?
            get() = wrong
    }

    /**
     * 图表数据
     * */
    data class DataData(
        @SerializedName("date")
        val date: Long? = null,
        @SerializedName("num")
        val num: Int? = null
    ) : BaseData()
}

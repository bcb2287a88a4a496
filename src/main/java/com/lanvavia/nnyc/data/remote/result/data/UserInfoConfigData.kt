/*
 * Models the user configuration response that Gson fills from JSON: the profile, the book being
 * learned with its units, the list of books, resource locations and favorite words. Every field is
 * nullable or defaulted, so a missing key leaves null or zero instead of failing.
 * LearningData.UnitData is shared by LearningData and BookListData, so both carry the same unit
 * shape.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class UserInfoConfigData(

    @SerializedName("user")
    var userData: UserData? = null,

    @SerializedName("learning")
    var learningData: LearningData? = null,

    @SerializedName("booklist")
    var bookList: List<BookListData>? = null,

    @SerializedName("resource")
    var resourceData: ResourceData? = null,

    @SerializedName("favorites")
    var favoritesData: List<FavoritesData>? = null
) : BaseTaskData() {

    /**
     * All profile values, even sex and mobile, stay raw strings; nothing is parsed or checked
     * here.
     */
    data class UserData(
        @SerializedName("avatar")
        var avatar: String? = null,
        @SerializedName("nick")
        var nick: String? = null,
        @SerializedName("sex")
        var sex: String? = null,
        @SerializedName("area")
        var area: String? = null,
        @SerializedName("mobile")
        var mobile: String? = null,
        @SerializedName("last_login_pf")
        var lastLoginPf: String? = null,
        @SerializedName("learning_book_id")
        var learningBookId: String? = null,
        @SerializedName("uuid")
        var uuid: String? = null,
        @SerializedName("user_bind")
        var userBind: String? = null
    ) : BaseData() {

    }

    data class LearningData(
        @SerializedName("bookid")
        var bookid: String? = null,
        @SerializedName("desc")
        var desc: String? = null,
        @SerializedName("name")
        var bookName: String? = null,
        var learningWordsCount: String? = null, //单词总数
        var learningWordsLearned: String? = null, //已学习单词数
        @SerializedName("cover")
        var bookCover: String? = null,
        @SerializedName("unit")
        var unitData: List<UnitData>? = null
    ) : BaseData() {
        //词书 id（单词本的叫法）
        var bookId: String?
            get() = bookid
            set(value) {
                // bookId has no backing field and only reads and writes bookid, so Gson never sees
                // it and both names always hold the same value.
                bookid = value
            }

        data class UnitData(
            @SerializedName("unitid")
            var unitid: String? = null,
            var bookid: String? = null,
            var bookName: String? = null,
            @SerializedName("word")
            var word: String? = null,
            @SerializedName("learned")
            var learned: String? = null,
            @SerializedName("q_idx")
            var questionIndex: String? = null,
            @SerializedName("cover")
            var unitCover: String? = null,
            @SerializedName("name")
            var unitName: String? = null,
            var backGroundColor: String? = null, //背景颜色
            var visitedColor: String? = null,
            var unitNameLine1: String? = null, //第一行显示名字
            var unitNameLine2: String? = null, //第二行显示名字
            @SerializedName("desc")
            var unitDesc: String? = null,
            @SerializedName("learn_status")
            var learnedStatus: Int = 0
        ) : BaseData() {

        }
    }

    data class BookListData(
        @SerializedName("bookid")
        var bookid: String? = null,
        @SerializedName("desc")
        var desc: String? = null,
        @SerializedName("cover")
        var bookCover: String? = null,
        @SerializedName("unit")
        var unit: List<LearningData.UnitData>? = null
    ) : BaseData()

    /**
     * update_at is read from the created_at key, so it holds the creation time.
     */
    data class FavoritesData(
        @SerializedName("wordid")
        var wordid: String? = null,
        @SerializedName("bookid")
        var bookid: String? = null,
        @SerializedName("unitid")
        var unitId: String? = null,
        @SerializedName("created_at")
        var update_at: String? = null
    ) : BaseData()

    /**
     * cdnUrl comes from the cdn key; dict is kept as the raw string.
     */
    data class ResourceData(
        @SerializedName("cdn")
        var cdnUrl: String? = null,
        @SerializedName("dict")
        var dict: String? = null
    ) : BaseData()

}

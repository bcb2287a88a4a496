/*
 * Holds one word-list record that Gson fills from JSON through the @SerializedName keys. The
 * record has creation and finish times as strings, learn and listen counters with their state
 * codes, sharing fields and the words text. equals, hashCode and toString all cover the same
 * thirteen fields. Nothing declared in BaseData takes part in equality, because equals never calls
 * the superclass.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

class MyWord : BaseData() {

    @SerializedName("createTime")
    var createTime: String? = null
    @SerializedName("finishLearnTime")
    var finishLearnTime: String? = null
    @SerializedName("finishListenTime")
    var finishListenTime: String? = null
    @SerializedName("learn")
    var learn: Int = 0
    @SerializedName("learnState")
    var learnState: Int = 0
    @SerializedName("listen")
    var listen: Int = 0
    @SerializedName("listenState")
    var listenState: Int = 0
    @SerializedName("shareCode")
    var shareCode: String? = null
    @SerializedName("sharingPerson")
    var sharingPerson: String? = null
    @SerializedName("total")
    var total: Int = 0
    @SerializedName("wordListId")
    var wordListId: Int = 0
    @SerializedName("wordListName")
    var wordListName: String? = null
    @SerializedName("words")
    var words: String? = null

    /**
     * Checks the thirteen fields one by one and returns false at the first mismatch. Strings use
     * Kotlin's null-aware ==, so two null createTime values count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyWord) return false

        if (createTime != other.createTime) return false
        if (finishLearnTime != other.finishLearnTime) return false
        if (finishListenTime != other.finishListenTime) return false
        if (learn != other.learn) return false
        if (learnState != other.learnState) return false
        if (listen != other.listen) return false
        if (listenState != other.listenState) return false
        if (shareCode != other.shareCode) return false
        if (sharingPerson != other.sharingPerson) return false
        if (total != other.total) return false
        if (wordListId != other.wordListId) return false
        if (wordListName != other.wordListName) return false
        if (words != other.words) return false

        return true
    }

    /**
     * Folds the same thirteen fields in the same order as equals, multiplying by 31 before each
     * add. A null string adds 0, so a record of all nulls and zeros hashes to 0. Int arithmetic
     * wraps on overflow instead of failing. Keep this list in step with equals, or equal records
     * could land in different hash buckets.
     */
    override fun hashCode(): Int {
        var result = createTime?.hashCode() ?: 0
        result = 31 * result + (finishLearnTime?.hashCode() ?: 0)
        result = 31 * result + (finishListenTime?.hashCode() ?: 0)
        result = 31 * result + learn
        result = 31 * result + learnState
        result = 31 * result + listen
        result = 31 * result + listenState
        result = 31 * result + (shareCode?.hashCode() ?: 0)
        result = 31 * result + (sharingPerson?.hashCode() ?: 0)
        result = 31 * result + total
        result = 31 * result + wordListId
        result = 31 * result + (wordListName?.hashCode() ?: 0)
        result = 31 * result + (words?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "MyWord(createTime=$createTime, finishLearnTime=$finishLearnTime, finishListenTime=$finishListenTime, learn=$learn, learnState=$learnState, listen=$listen, listenState=$listenState, shareCode=$shareCode, sharingPerson=$sharingPerson, total=$total, wordListId=$wordListId, wordListName=$wordListName, words=$words)"
    }

}

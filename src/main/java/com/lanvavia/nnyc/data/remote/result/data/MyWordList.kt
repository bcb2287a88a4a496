/*
 * Wraps the list of MyWord records found under the myWordList key. Equality and hashing defer to
 * that list, which compares element by element through MyWord.equals, and a missing list hashes to
 * 0.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class MyWordList : BaseTaskData() {

    @SerializedName("myWordList")
    var myWordList: List<MyWord>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyWordList) return false

        if (myWordList != other.myWordList) return false

        return true
    }

    override fun hashCode(): Int {
        return myWordList?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MyWordList(myWordList=$myWordList)"
    }


}

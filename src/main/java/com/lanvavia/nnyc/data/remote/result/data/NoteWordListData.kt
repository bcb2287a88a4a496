/*
 * Wraps the wordList array of BookWords entries. equals and hashCode delegate to the list, so two
 * wrappers match when the lists have the same length and pairwise-equal elements under BookWords'
 * own equality. A null list hashes to 0.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class NoteWordListData : BaseTaskData() {
    @SerializedName("wordList")
    var wordList: List<BookWords>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NoteWordListData) return false

        if (wordList != other.wordList) return false

        return true
    }

    override fun hashCode(): Int {
        return wordList?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "NoteWordListData(wordList=$wordList)"
    }
}

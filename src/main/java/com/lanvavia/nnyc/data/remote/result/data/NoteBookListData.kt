/*
 * Holds the bookList array as BookEntry items whose word count and book id arrive as strings.
 * bookItem has no @SerializedName and starts null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class NoteBookListData : BaseTaskData() {
    @SerializedName("bookList")
    var bookList: List<BookEntry>? = null

    class BookEntry {
        @SerializedName("wordNum")
        var wordNum: String? = null
        @SerializedName("bookId")
        var bookId: String? = null

        var bookItem: ConfigData.BookItem? = null
    }

}

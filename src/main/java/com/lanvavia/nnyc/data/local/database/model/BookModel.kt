/*
 * Room entity for book_table that also serves as the Gson shape of a book, mapping snake_case JSON
 * keys onto its columns through SerializedName.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.lanvavia.nnyc.data.remote.result.data.BookUnit
import com.google.gson.annotations.SerializedName

@Entity(tableName = "book_table")
open class BookModel {
    /**
     * Leaving id null lets Room generate the key on insert; bookId is a separate identifier taken
     * from JSON.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long? = null

    @SerializedName("book_id")
    @ColumnInfo(name = "bookId")
    var bookId: Long? = null

    @ColumnInfo(name = "gradeId")
    @SerializedName("grade_id")
    var gradeId: Int? = null

    /**
     * gradeName has no SerializedName, so Gson matches it by its Kotlin name; state and userId
     * below work the same way.
     */
    @ColumnInfo(name = "gradeName")
    var gradeName: String? = null

    @ColumnInfo(name = "bookName")
    @SerializedName("book_name")
    var bookName: String? = null

    @ColumnInfo(name = "cover")
    @SerializedName("cover")
    var cover: String? = null

    /**
     * Room needs a registered type converter to store this list in a single column.
     */
    @ColumnInfo(name = "unit_list")
    @SerializedName("unit_list")
    var unitList: MutableList<BookUnit>? = null

    @ColumnInfo(name = "book_url")
    @SerializedName("book_url")
    var bookUrl: String? = null

    /**
     * The JSON key hash is stored in the version_hash column.
     */
    @ColumnInfo(name = "version_hash")
    @SerializedName("hash")
    var hash: String? = null

    @ColumnInfo(name = "state")
    var state: Int? = null

    @ColumnInfo(name = "userId")
    var userId: String? = null
}

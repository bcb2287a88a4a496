/*
 * Room entity for resource_table, where each row ties a url to a user, book, word and step, along
 * with a time and state.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import java.io.Serializable

/**
 * These single-column indexes speed up queries filtering by userId, bookId, wordId or url; none is
 * unique, so repeated urls are allowed.
 */
@Entity(tableName = "resource_table", indices = [
    Index(value = ["userId"]),
    Index(value = ["bookId"]),
    Index(value = ["wordId"]),
    Index(value = ["url"])
])
data class ResourceModel(
        @ColumnInfo(name = "id")
        @PrimaryKey(autoGenerate = true)
        var id: Long? = null,
        @ColumnInfo(name = "userId")
        var userId: String? = null,
        @ColumnInfo(name = "bookId")
        var bookId: Long? = null,
        @ColumnInfo(name = "wordId")
        var wordId: Long? = null,
        @ColumnInfo(name = "step")
        var step: Int? = null,
        @ColumnInfo(name = "url")
        var url: String? = null,
        @ColumnInfo(name = "time")
        var time: Long? = null,
        @ColumnInfo(name = "state")
        var state: Int? = null
) : Serializable

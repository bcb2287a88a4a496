/*
 * Room entity for the search history table, keeping a searched word's id together with its full
 * word data in one row.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData

/**
 * The unique index on wordId makes inserting a second row for the same word a constraint conflict.
 */
@Entity(
    tableName = "search_history_table",
    indices = [Index("wordId", unique = true)]
)
data class SearchHistoryModel(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long? = null,

    @ColumnInfo(name = "wordId")
    var wordId: Long? = null,
    @ColumnInfo(name = "word")
    var word: CustomWordListData? = null
)

/*
 * Room data-access interface for search_history_table. Rows are added with overwrite on key
 * conflict, read back whole with no filter or order, and removed all at once.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.lanvavia.nnyc.data.local.database.model.SearchHistoryModel

@Dao
interface SearchHistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSearchHistory(data: SearchHistoryModel):Long

    @Query("select * from search_history_table")
    fun querySearchHistory(): List<SearchHistoryModel>

    @Query("select * from search_history_table")
    fun querySearchHistoryLiveData(): List<SearchHistoryModel>

    /**
     * Removes every row; there is no per-entry delete.
     */
    @Query("delete from search_history_table")
    fun deleteAllHistory()
}

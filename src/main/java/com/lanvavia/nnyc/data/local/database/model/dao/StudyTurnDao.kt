/*
 * Room data-access interface for study_turn_table rows grouped by task_id and returned in id
 * order. The unlearned read keeps rows with NORMAL <= status < LEARNED by default, so turns that
 * reach LEARNED drop out. Turns are written by upsert or batch update and deleted per task or all
 * at once.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.data.local.database.model.state.StudyState

@Dao
interface StudyTurnDao {

    @Query("select * from study_turn_table where task_id = :taskId order by id")
    fun queryTurnSteps(taskId: Long): List<StudyTurnModel>?

    @Query("select * from study_turn_table where task_id = :taskId and (status >= :minStatus and status < :maxStatus) order by id")
    fun queryUnlearnTurnSteps(taskId: Long, minStatus: Int = StudyState.NORMAL.status,
                                     maxStatus: Int = StudyState.LEARNED.status ): List<StudyTurnModel>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addOrUpdateTurnStep(turnStep: StudyTurnModel): Long

    /**
     * Each element is matched by primary key; elements with no stored row are skipped, not
     * inserted.
     */
    @Update
    fun updateTurnSteps(turnSteps: List<StudyTurnModel>)

    @Query("delete from study_turn_table where task_id = :taskId")
    fun deleteTurnStepsByTaskId(taskId:Long)

    @Query("delete from study_turn_table")
    fun deleteTurnSteps()
}

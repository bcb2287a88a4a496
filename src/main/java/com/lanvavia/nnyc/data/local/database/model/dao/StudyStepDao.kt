/*
 * Room data-access interface for study_step_table, where each row is a step tied to a task_id and
 * a word_id. Reads narrow by task, then by question_type, step_type, word or step id. Writes are
 * an upsert or updates by primary key, and deletes clear one task's steps or the whole table.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.lanvavia.nnyc.data.local.database.model.StudyStepModel

@Dao
interface StudyStepDao {

    @Query("select * from study_step_table where task_id = :taskId")
    fun queryStudyWordSteps(taskId: Long): List<StudyStepModel>

    @Query("select * from study_step_table where task_id = :taskId and question_type = :questionType")
    fun queryWordStepsByQuestionType(taskId: Long, questionType: String): List<StudyStepModel>

    @Query("select * from study_step_table where task_id = :taskId and step_type = :stepType")
    fun queryWordStepsByStepType(taskId: Long, stepType: String): List<StudyStepModel>

    /**
     * id is matched together with task_id and word_id, so a step id that belongs to another task
     * or word yields null.
     */
    @Query("select * from study_step_table where task_id = :taskId and word_id = :wordId and id = :stepId")
    fun queryWordStepByStepId(taskId: Long, wordId: Long, stepId: Long): StudyStepModel?

    @Query("select * from study_step_table where task_id = :taskId and word_id = :wordId and step_type = :stepType")
    fun queryWordStepByStepType(taskId: Long, wordId: Long, stepType: String): StudyStepModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addOrUpdateStudyStep(stepModel: StudyStepModel)

    @Update
    fun updateStudyStep(stepModel: StudyStepModel?)

    @Update
    fun updateStudySteps(stepModels: List<StudyStepModel>)

    @Query("delete from study_step_table")
    fun deleteStudyStep()

    @Query("delete from study_step_table where task_id = :taskId")
    fun deleteStudyStepByTaskId(taskId:Long)
}

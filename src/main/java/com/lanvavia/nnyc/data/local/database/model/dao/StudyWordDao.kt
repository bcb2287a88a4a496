/*
 * Room data-access interface for study_word_table, the words of a study task, each with a numeric
 * status from StudyState. The live query emits words with NORMAL <= status < LEARNED by default,
 * in ascending id, and emits again on table changes. Words are written by upsert or update by key
 * and deleted per task or all at once.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.lanvavia.nnyc.data.local.database.model.StudyWordModel
import com.lanvavia.nnyc.data.local.database.model.state.StudyState

@Dao
interface StudyWordDao {

    /**
     * A null bookId or wordId binds SQL NULL, and = NULL is never true, so the result is then
     * null.
     */
    @Query("select * from study_word_table where task_id =:taskId and book_id =:bookId and word_id=:wordId")
    fun queryStudyWord(taskId: Long, bookId: Long?, wordId: Long?): StudyWordModel?

    @Query("select * from study_word_table where task_id=:taskId and (status >=:minStatus and status <:maxStatus) order by id asc")
    fun queryStudyWordLiveData(taskId: Long, minStatus: Int = StudyState.NORMAL.status,
                               maxStatus: Int = StudyState.LEARNED.status): LiveData<List<StudyWordModel>>

    /**
     * Unlike the live query there is no upper status bound, so every other word of the task at or
     * above the given status is returned.
     */
    @Query("select word_id from study_word_table where task_id=:taskId and word_id != :currWordId and status >= :status")
    fun queryStudyWordIdListWithoutWordId(taskId: Long,currWordId:Long,status:Int = StudyState.NORMAL.status): List<Long>

    @Query("select * from study_word_table where task_id=:taskId")
    fun queryStudyWords(taskId: Long): List<StudyWordModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addOrUpdateStudyWord(studyWord: StudyWordModel): Long

    @Update
    fun updateStudyWord(studyWord: StudyWordModel)

    @Update
    fun updateStudyWords(studyWords: List<StudyWordModel>)

    @Query("delete from study_word_table")
    fun deleteStudyWord()

    @Query("delete from study_word_table where task_id=:taskId")
    fun deleteStudyWordByTaskId(taskId:Long)
}

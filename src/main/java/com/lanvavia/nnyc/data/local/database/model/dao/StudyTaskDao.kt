/*
 * Room data-access interface for study_task_table, where a task row holds a user, study type,
 * book, unit, review plan id, start time and numeric state. Most lookups find a task whose
 * start_time falls in a caller-given window and whose state falls in a half-open range. The type
 * and state bounds default to StudyTaskType.STUDY and StudyTaskState START and END. Single-column
 * updates record finished word counts, and another update closes a task with its end and study
 * time.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.database.model.StudyTaskState
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType

@Dao
interface StudyTaskDao {

    /**
     * The LiveData emits the row again whenever study_task_table changes, so observers see the
     * count and state updates made below.
     */
    @Query("select * from study_task_table where id = :taskId")
    fun queryStudyTask(taskId: Long): LiveData<StudyTaskModel>

    /**
     * Room expands typeList into one bound parameter per element; an empty list matches no rows.
     */
    @Query("select * from study_task_table where review_id = :reviewPlanId and (study_type in (:typeList))")
    fun queryStudyTaskByReviewPlanId(reviewPlanId: Long,typeList:List<Int>): List<StudyTaskModel>

    // 是否当前时间已经存在任务
    @Query("select * from study_task_table where user_id= :userId and study_type=:type and (start_time>=:minTime and start_time <=:mixTime) " +
            "and (state >=:startState and state <:endState)")
    /**
     * Both start_time bounds are inclusive, but the state test is startState <= state < endState,
     * so a task already at END does not match.
     */
    fun queryReviewTaskByStartTime(userId: String?, minTime: Long, mixTime: Long,
                                   type: Int = StudyTaskType.STUDY.type,
                                   startState: Int = StudyTaskState.START.value,
                                   endState: Int = StudyTaskState.END.value): StudyTaskModel?

    @Query("select * from study_task_table where user_id= :userId and study_type=:type and review_id = :reviewId " +
            " and (start_time>=:minTime and start_time <=:mixTime) and (state >=:startState and state <:endState)")
    /**
     * This is the query above with an added review_id filter; Kotlin picks the overload by
     * argument count.
     */
    fun queryReviewTaskByStartTime(userId: String?, reviewId: Long, minTime: Long, mixTime: Long,
                                   type: Int = StudyTaskType.STUDY.type,
                                   startState: Int = StudyTaskState.START.value,
                                   endState: Int = StudyTaskState.END.value): StudyTaskModel?

    @Query("select * from study_task_table where user_id = :userId and study_type=:type and book_id= :bookId and " +
            "unit_id=:unitId and (start_time>=:minTime and start_time <=:mixTime) and (state >=:startState and state <:endState)")
    /**
     * The returned LiveData emits again as matching rows are inserted or change state.
     */
    fun queryStudyTaskByStartTimeLiveData(userId: String?, bookId: Long, unitId: Long, minTime: Long, mixTime: Long,
                                          type: Int = StudyTaskType.STUDY.type,
                                          startState: Int = StudyTaskState.START.value,
                                          endState: Int = StudyTaskState.END.value): LiveData<StudyTaskModel>

    // 是否当前时间已经存在任务
    @Query("select * from study_task_table where user_id = :userId and study_type = :type and book_id = :bookId and unit_id = :unitId and review_id = :reviewId and " +
            "(start_time>=:minTime and start_time <=:maxTime) and (state >=:startState and state <:endState)")
    fun queryStudyTaskByStartTime(userId: String?, bookId: Long, unitId: Long, reviewId:Long,minTime: Long, maxTime: Long,
                                  type: Int = StudyTaskType.STUDY.type,
                                  startState: Int = StudyTaskState.START.value,
                                  endState: Int = StudyTaskState.END.value): StudyTaskModel?

    // 查询当前日期是否有多个任务
    @Query("select count(id) from study_task_table where user_id = :userId and study_type=:type " +
                " and (start_time>=:minTime and start_time <=:mixTime) order by state desc")
    /**
     * Counts every task of the type in the window whatever its state, finished ones included,
     * since there is no state bound.
     */
    fun queryStudyTaskByStartTimeCount(userId: String?, minTime: Long, mixTime: Long,
                                       type:Int = StudyTaskType.STUDY.type):Int?

    @Query("update study_task_table set finish_review_word_count = :finishReviewWordCount where id = :taskId")
    fun updateFinishReviewWordCount(taskId: Long, finishReviewWordCount: Int)

    @Query("update study_task_table set finish_new_word_count = :finishNewWordCount where id = :taskId")
    fun updateFinishNewWordCount(taskId: Long, finishNewWordCount: Int)

    /**
     * State, end time and study time change in one statement, so they never disagree.
     */
    @Query("update study_task_table set state = :state , end_time = :endTime , study_time = :studyTime where id = :taskId")
    fun updateStudyTaskState(taskId: Long, state: Int, endTime: Long, studyTime: Long)

    /**
     * REPLACE deletes the row with the same primary key before inserting, so the whole row is
     * overwritten, including counts set by the update queries above.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addOrUpdateStudyTask(studyTask: StudyTaskModel?): Long?

    @Query("delete from study_task_table where id=:taskId")
    fun  deleteStudyTaskByTaskId(taskId:Long)

    /**
     * Deletes the user's tasks that belong to one review plan.
     */
    @Query("delete from study_task_table where user_id = :userId and review_id = :reviewPlanId")
    fun deleteReviewTasks(userId: String?, reviewPlanId: Long)

    @Query("delete from study_task_table")
    fun deleteStudyTask()
}

/*
 * Room entity for one study task row in study_task_table, holding a user's book and unit, planned
 * and finished new and review word counts, start and end times, state and study type. The unique
 * index on start_time makes the database reject a second task with an identical start time, while
 * user_id is indexed without that limit.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType

import java.io.Serializable

/**
 * 学习任务
 */
@Entity(tableName = "study_task_table", indices = [
    (Index(value = ["start_time"], unique = true)),
    (Index(value = ["user_id"], unique = false))
])
/**
 * Every column is nullable except studyCount, and a null id lets Room assign the key on insert.
 * state and studyType store the int codes from StudyTaskState and StudyTaskType, not the enums
 * themselves.
 */
data class StudyTaskModel(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long? = null,

    @ColumnInfo(name = "user_id")
    var userId: String? = null,

    @ColumnInfo(name = "book_id")
    var bookId: Long? = null,

    @ColumnInfo(name = "unit_id")
    var unitId: Long? = null,

    /**新增的单词数量**/
    @ColumnInfo(name = "new_word_count")
    var newWordCount: Int? = null,//多少个

    /**需要复习的单词数量的数量**/
    @ColumnInfo(name = "review_word_count")
    var reviewWordCount: Int? = null,//多少个

    @ColumnInfo(name = "finish_new_word_count")
    var finishNewWordCount: Int? = null,//多少个

    @ColumnInfo(name = "finish_review_word_count")
    var finishReviewWordCount: Int? = null,//多少个


    @ColumnInfo(name = "start_time")
    var startTime: Long? = null,

    @ColumnInfo(name = "end_time")
    var endTime: Long? = null,

    /**
     * StudyTaskState状态枚举
     */
    @ColumnInfo(name = "state")
    var state: Int? = StudyTaskState.NORMAL.value,

    @ColumnInfo(name = "study_type")
    var studyType: Int? = StudyTaskType.STUDY.type,

    @ColumnInfo(name = "review_id")
    var reviewId: Long? = 0,

    @ColumnInfo(name = "study_time")
    var studyTime: Long? = null,

    //学习任务次数，默认为1
    @ColumnInfo(name = "study_count")
    var studyCount: Int = 1


):Serializable{
    // Passes ten nulls, then the NORMAL state and STUDY type codes, so reviewId, studyTime and
    // studyCount keep their defaults of 0, null and 1.
    constructor():this(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        StudyTaskState.NORMAL.value,
        StudyTaskType.STUDY.type)
}

/*
 * Room entity recording one study step for a word within a task, with its question, operation,
 * answer and rule kept as strings. It also holds a listening score, an error count, a state and a
 * time. The task_id index is not unique, so one task can own many step rows.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

@Entity(
    tableName = "study_step_table",
    indices = [Index("task_id", unique = false)]
)
/**
 * listenScore, errorCount and state are non-null Ints defaulting to 0, unlike the nullable id and
 * text columns, so a new row starts with zero counts.
 */
data class StudyStepModel(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long? = null,
    @ColumnInfo(name = "task_id")
    var taskId: Long? = null,
    @ColumnInfo(name = "study_id")
    var studyId: Long? = null,
    @ColumnInfo(name = "word_id")
    var wordId: Long? = null,
    @ColumnInfo(name = "word")
    var word: String? = null,
    @ColumnInfo(name = "word_type")
    var wordType: Int? = null,
    @ColumnInfo(name = "step_type")
    var stepType: String? = null,
    @ColumnInfo(name = "question_type")
    var questionType: String? = null,
    @ColumnInfo(name = "question")
    var question: String? = null,
    @ColumnInfo(name = "operate")
    var operate: String? = null,
    @ColumnInfo(name = "answer")
    var answer: String? = null,
    @ColumnInfo(name = "rule")
    var rule: String? = null,

    @ColumnInfo(name = "listen_score")
    var listenScore: Int = 0,
    @ColumnInfo(name = "error_count")
    var errorCount: Int = 0,
    @ColumnInfo(name = "state")
    var state: Int = 0,

    @ColumnInfo(name = "time")
    var time: Long? = null
)

/*
 * Defines a Room entity where each row records one study turn: its task, step and word, the
 * question shown, the operation and answer given, the rule applied, and listening-score and error
 * counters.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * The task_id index is not unique, so one task can own many turn rows, and queries that filter by
 * task can use the index.
 */
@Entity(tableName = "study_turn_table",
        indices = [Index(value = ["task_id"], unique = false)])
/**
 * Leaving id null lets Room assign a new key on insert, while the two Int counters start at 0
 * instead of null.
 */
data class StudyTurnModel(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long? = null,
        @ColumnInfo(name = "task_id")
        var taskId: Long? = null,
        @ColumnInfo(name = "step_id")
        var stepId: Long? = null,
        @ColumnInfo(name = "word_id")
        var wordId: Long? = null,
        @ColumnInfo(name = "word")
        var word: String? = null,
        @ColumnInfo(name = "word_type")
        var wordType: Int? = null,
        @ColumnInfo(name = "step_type")
        var stepType: String? = null,
        @ColumnInfo(name = "status")
        var status: Int? = null,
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
        var errorCount: Int = 0

)

/*
 * Defines a Room entity where each row tracks one word within a task, book and unit, holding its
 * next step, status, time, scores, sort value and error count.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * The unique composite index rejects a second row with the same task, book, unit and word; SQLite
 * treats NULLs as distinct here, so rows with any of these ids null never collide.
 */
@Entity(tableName = "study_word_table",
        indices = [Index(value = ["task_id", "book_id", "unit_id", "word_id"], unique = true)
        ])
/**
 * The two scores and errorCount default to 0; every other column is nullable.
 */
data class StudyWordModel(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long? = null,
        @ColumnInfo(name = "task_id")
        var taskId: Long? = null,
        @ColumnInfo(name = "book_id")
        var bookId: Long? = null,
        @ColumnInfo(name = "unit_id")
        var unitId: Long? = null,
        @ColumnInfo(name = "word_id")
        var wordId: Long? = null,
        @ColumnInfo(name = "word")
        var word: String? = null,
        @ColumnInfo(name = "next_step")
        var nextStep: String? = null,
        @ColumnInfo(name = "status")
        var status: Int? = null,
        @ColumnInfo(name = "time")
        var time: Long? = null,
        @ColumnInfo(name = "word_type")
        var wordType: Int? = null,
        @ColumnInfo(name = "score")
        var score: Int = 0,
        @ColumnInfo(name = "listen_score")
        var listenScore: Int = 0,
        @ColumnInfo(name = "sort")
        var sort: Long? = null,
        @ColumnInfo(name = "error_count")
        var errorCount: Int = 0
)

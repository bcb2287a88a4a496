package com.lanvavia.nnyc.data.local.database

import android.annotation.SuppressLint
import android.arch.core.executor.ArchTaskExecutor
import android.arch.lifecycle.LiveData
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanvavia.nnyc.data.local.database.entity.BookEntity
import com.lanvavia.nnyc.data.local.database.entity.DownloadRecord
import com.lanvavia.nnyc.data.local.database.entity.ProgressEntity
import com.lanvavia.nnyc.data.local.database.entity.StudyLogEntity
import com.lanvavia.nnyc.data.local.database.entity.StudyRecordEntity
import com.lanvavia.nnyc.data.local.database.entity.UserBookEntity
import com.lanvavia.nnyc.data.local.database.entity.WordDirectoryEntity
import com.lanvavia.nnyc.data.local.database.entity.WordEntity
import com.lanvavia.nnyc.data.local.prefs.AppPreferences
import java.lang.reflect.Type

/**
 * The older screens' local store (reached as NnycApplicationLike.database): the user's word lists,
 * cached word directories, downloaded books, unsent study progress and logs, and studied units.
 * Each table is kept as JSON in one preferences file. LiveData queries run on the IO executor
 * when observed and run again after every change to their table; the plain queries run on the
 * calling thread.
 */
class LocalDatabase private constructor(context: Context) {

    companion object {
        private const val FILE_NAME = "nnyc-local-database"

        @Volatile
        private var instance: LocalDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): LocalDatabase =
            instance ?: synchronized(this) {
                instance ?: LocalDatabase(context.applicationContext).also { instance = it }
            }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    private val words = Table<WordEntity>("words", object : TypeToken<MutableList<WordEntity>>() {}.type)
    private val directories = Table<WordDirectoryEntity>("word_directories", object : TypeToken<MutableList<WordDirectoryEntity>>() {}.type)
    private val downloads = Table<DownloadRecord>("download_records", object : TypeToken<MutableList<DownloadRecord>>() {}.type)
    private val progress = Table<ProgressEntity>("progress", object : TypeToken<MutableList<ProgressEntity>>() {}.type)
    private val studyLogs = Table<StudyLogEntity>("study_logs", object : TypeToken<MutableList<StudyLogEntity>>() {}.type)
    private val studyRecords = Table<StudyRecordEntity>("study_records", object : TypeToken<MutableList<StudyRecordEntity>>() {}.type)

    val downloadDao = DownloadDao()
    val dataRepository = DataRepository()
    val studyRecorder = StudyRecorder()

    // ---- words ----

    /** Stores the word, replacing the user's row of the same word id and status. */
    fun insertWord(word: WordEntity) = insertWords(listOf(word))

    fun insertWordEntity(word: WordEntity) = insertWord(word)

    fun insertWords(list: List<WordEntity>) {
        words.update { rows ->
            list.forEach { word ->
                val index = rows.indexOfFirst { sameWord(it, word.userId, word.wordId, word.status) }
                if (index >= 0) {
                    word.id = rows[index].id
                    rows[index] = word
                } else {
                    word.id = (rows.mapNotNull { it.id }.maxOrNull() ?: 0L) + 1
                    rows.add(word)
                }
            }
        }
    }

    fun deleteWord(userId: String?, wordId: String?, status: String?) {
        words.update { rows -> rows.removeAll { sameWord(it, userId, wordId, status) } }
    }

    /** Records the word met at [position] of a unit with the status [statusText]. */
    fun saveWordRecord(position: Int, wordId: String?, statusText: String?, userId: String?) {
        val word = WordEntity()
        word.position = position
        word.wordId = wordId
        word.status = statusText
        word.userId = userId
        deleteWord(userId, wordId, statusText)
        insertWord(word)
    }

    fun getWords(userId: String?, status: String?): List<WordEntity> =
        words.rows().filter { it.userId == userId && it.status == status }

    fun queryWordsByStatus(userId: String?, status: String?): LiveData<List<WordEntity>> =
        words.live { rows -> rows.filter { it.userId == userId && it.status == status } }

    fun queryWordIdsByStatus(userId: String?, status: String?): LiveData<List<String>> =
        words.live { rows -> rows.filter { it.userId == userId && it.status == status }.mapNotNull { it.wordId } }

    fun queryBookWords(userId: String?, bookId: String?, status: String?): LiveData<List<WordEntity>> =
        words.live { rows -> rows.filter { it.userId == userId && it.bookId == bookId && it.status == status } }

    /**
     * The study log of a unit: the word index last saved by [saveWordRecord] under [key] (the unit id),
     * "0" (its first word) while none is saved.
     */
    fun queryWordStatus(userId: String?, key: String?): LiveData<String> =
        words.live { rows -> rows.lastOrNull { it.userId == userId && it.status == key }?.wordId ?: "0" }

    /** The book the user is learning now; null while none is chosen. */
    fun queryUserBook(userId: String?): LiveData<UserBookEntity> =
        words.live { _ ->
            val bookId = AppPreferences.getBookId()
            if (bookId.isEmpty()) null else UserBookEntity().also {
                it.userId = userId
                it.bookId = bookId
            }
        }

    // ---- word directories ----

    fun insertWordDirectories(list: List<WordDirectoryEntity>) {
        directories.update { rows ->
            list.forEach { entry ->
                rows.removeAll { it.wordId == entry.wordId }
                rows.add(entry)
            }
        }
    }

    /** The cached directory entries of [wordIds], in the order they were cached. */
    fun queryWordDirectories(wordIds: List<String?>): LiveData<List<WordDirectoryEntity>> =
        directories.live { rows -> rows.filter { wordIds.contains(it.wordId) } }

    fun getWordDirectories(wordIds: List<String?>): List<WordDirectoryEntity> =
        directories.rows().filter { wordIds.contains(it.wordId) }

    // ---- downloaded books ----

    fun getDownloadRecords(userId: String?): LiveData<List<DownloadRecord>> =
        downloads.live { rows -> rows.filter { it.userId == userId } }

    fun getRecordsLiveData(userId: String?): LiveData<List<DownloadRecord>> = getDownloadRecords(userId)

    fun getRecordLiveData(userId: String?, bookId: String?): LiveData<DownloadRecord> =
        downloads.live { rows -> rows.lastOrNull { it.userId == userId && it.bookId == bookId } }

    // ---- study progress and logs ----

    fun insertProgress(wordId: String?, unitId: String?, status: Int, subject: String?, userId: String?, count: Int) {
        progress.update { rows ->
            val entity = ProgressEntity()
            entity.id = (rows.mapNotNull { it.id }.maxOrNull() ?: 0) + 1
            entity.wordId = wordId
            entity.unitId = unitId
            entity.status = status.toString()
            entity.subject = subject
            entity.userId = userId
            entity.count = count
            entity.uploadState = 1
            rows.add(entity)
        }
    }

    /** The user's progress rows still waiting for upload. */
    fun queryProgress(userId: String?): List<ProgressEntity> =
        progress.rows().filter { it.userId == userId && it.uploadState == 1 }

    /** Sets the upload state of the rows [ids] (0 once they are uploaded). */
    fun updateProgressStatus(uploadState: Int, ids: List<Int?>?) {
        ids ?: return
        progress.update { rows -> rows.filter { ids.contains(it.id) }.forEach { it.uploadState = uploadState } }
    }

    fun insertStudyLog(log: StudyLogEntity) {
        studyLogs.update { rows ->
            log.id = (rows.mapNotNull { it.id }.maxOrNull() ?: 0) + 1
            rows.add(log)
        }
    }

    fun queryStudyLogs(userId: String?): List<StudyLogEntity> = studyLogs.rows().filter { it.userId == userId }

    fun deleteStudyLogs(ids: List<Int?>) {
        studyLogs.update { rows -> rows.removeAll { ids.contains(it.id) } }
    }

    private fun sameWord(row: WordEntity, userId: String?, wordId: String?, status: String?) =
        row.userId == userId && row.wordId == wordId && row.status == status

    /** The download records of the book management screen. */
    inner class DownloadDao {
        fun getRecord(userId: String?, bookId: String?): LiveData<DownloadRecord> = getRecordLiveData(userId, bookId)

        /** Stores the records, replacing the user's record of the same book. */
        fun insert(records: List<DownloadRecord>) {
            downloads.update { rows ->
                records.forEach { record ->
                    rows.removeAll { it.userId == record.userId && it.bookId == record.bookId }
                    rows.add(record)
                }
            }
        }
    }

    /** The word lists of one book, as the unit screens read them. */
    inner class DataRepository {
        /** The user's words of book [bookId] with the status [status]. */
        fun loadBooks(userId: String?, bookId: String?, status: String?): LiveData<List<BookEntity>> =
            words.live { rows ->
                rows.filter { it.userId == userId && it.bookId == bookId && it.status == status }.map { word ->
                    BookEntity().also {
                        it.userId = word.userId
                        it.bookId = word.bookId
                        it.unitId = word.unitId
                        it.wordId = word.wordId
                        it.word = word.word
                        it.status = word.status
                    }
                }
            }
    }

    /** Records the units the user studies. */
    inner class StudyRecorder {
        fun recordUnitStudy(studyId: String?, unitId: String?, studyMode: String?) {
            val record = StudyRecordEntity()
            record.userId = com.lanvavia.nnyc.data.local.prefs.LocalSettings.userId
            record.studyId = studyId
            record.unitId = unitId
            record.studyMode = studyMode
            record.time = System.currentTimeMillis()
            studyRecords.update { rows -> rows.add(record) }
        }
    }

    /** One table: its rows in memory, saved as JSON after each change, with its live queries. */
    private inner class Table<T>(private val key: String, private val type: Type) {
        private val gson = Gson()
        private var cache: MutableList<T>? = null
        private val queries = mutableSetOf<Query<*>>()

        @Synchronized
        fun rows(): List<T> = ArrayList(load())

        fun update(block: (MutableList<T>) -> Unit) {
            val active: List<Query<*>>
            synchronized(this) {
                val rows = load()
                block(rows)
                prefs.edit().putString(key, gson.toJson(rows)).apply()
                active = queries.toList()
            }
            active.forEach { it.refresh() }
        }

        fun <R> live(query: (List<T>) -> R?): LiveData<R> = Query(query)

        private fun load(): MutableList<T> {
            cache?.let { return it }
            val json = prefs.getString(key, null)
            val rows: MutableList<T> = if (json == null) mutableListOf() else gson.fromJson(json, type) ?: mutableListOf()
            cache = rows
            return rows
        }

        private inner class Query<R>(private val query: (List<T>) -> R?) : LiveData<R>() {
            override fun onActive() {
                synchronized(this@Table) { queries.add(this) }
                refresh()
            }

            override fun onInactive() {
                synchronized(this@Table) { queries.remove(this) }
            }

            @SuppressLint("RestrictedApi")
            fun refresh() {
                ArchTaskExecutor.getInstance().executeOnDiskIO { postValue(query(rows())) }
            }
        }
    }
}

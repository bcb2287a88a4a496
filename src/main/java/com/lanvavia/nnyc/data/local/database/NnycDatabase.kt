/*
 * Room database with one file per logged-in user. getUserDatabase compares UserInfoManager's user
 * id with dataId, the id the open instance was built for, and calls initUserDatabase only when a
 * non-blank id differs. Otherwise it returns the shared database field, which stays null until
 * some user has logged in. initUserDatabase builds the new instance, swaps it into database,
 * closes the old one and records dataId. Callers get DAOs from the returned instance.
 */
package com.lanvavia.nnyc.data.local.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.util.Log

import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.database.converter.CustomWordConverter
import com.lanvavia.nnyc.data.local.database.converter.DateConverter
import com.lanvavia.nnyc.data.local.database.converter.ListBookUnitConverter
import com.lanvavia.nnyc.data.local.database.converter.ListGrammarConverter
import com.lanvavia.nnyc.data.local.database.converter.ListKeyValueConverter
import com.lanvavia.nnyc.data.local.database.converter.ListLongConverter
import com.lanvavia.nnyc.data.local.database.converter.ListMatchExampleConverter
import com.lanvavia.nnyc.data.local.database.converter.ListStepConfigConverter
import com.lanvavia.nnyc.data.local.database.converter.ListStringConverter
import com.lanvavia.nnyc.data.local.database.converter.ListWordExampleConverter
import com.lanvavia.nnyc.data.local.database.converter.MapStringConverter
import com.lanvavia.nnyc.data.local.database.converter.WordModelConverter
import com.lanvavia.nnyc.data.local.database.model.BookModel
import com.lanvavia.nnyc.data.local.database.model.ResourceModel
import com.lanvavia.nnyc.data.local.database.model.SearchHistoryModel
import com.lanvavia.nnyc.data.local.database.model.StepMixConfigModel
import com.lanvavia.nnyc.data.local.database.model.StudyStepModel
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel
import com.lanvavia.nnyc.data.local.database.model.StudyWordModel
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.local.database.model.dao.BooksDao
import com.lanvavia.nnyc.data.local.database.model.dao.ResourceDao
import com.lanvavia.nnyc.data.local.database.model.dao.SearchHistoryDao
import com.lanvavia.nnyc.data.local.database.model.dao.StepMixConfigDao
import com.lanvavia.nnyc.data.local.database.model.dao.StudyStepDao
import com.lanvavia.nnyc.data.local.database.model.dao.StudyTaskDao
import com.lanvavia.nnyc.data.local.database.model.dao.StudyTurnDao
import com.lanvavia.nnyc.data.local.database.model.dao.StudyWordDao
import com.lanvavia.nnyc.data.local.database.model.dao.WordsDao
import com.lanvavia.nnyc.manager.UserInfoManager

/**
 * Lists every table. A change to any entity needs a higher version, and because of the destructive
 * fallback below, a version bump with no migration drops and recreates all tables.
 */
@Database(
    entities = [
        BookModel::class,
        WordModel::class,
        StudyTaskModel::class,
        StudyWordModel::class,
        StudyStepModel::class,
        StudyTurnModel::class,
        ResourceModel::class,
        SearchHistoryModel::class,
        StepMixConfigModel::class,
    ],
    version = 33
)
/**
 * Room applies these across the whole database, so an entity field of any of these types fits in
 * one column: Gson JSON text, or milliseconds for dates.
 */
@TypeConverters(
    DateConverter::class,
    ListStringConverter::class,
    ListLongConverter::class,
    ListBookUnitConverter::class,
    ListGrammarConverter::class,
    ListMatchExampleConverter::class,
    ListWordExampleConverter::class,
    ListKeyValueConverter::class,
    WordModelConverter::class,
    MapStringConverter::class,
    CustomWordConverter::class,
    ListStepConfigConverter::class,
)
abstract class NnycDatabase : RoomDatabase() {

    abstract fun booksDao(): BooksDao

    abstract fun wordsDao(): WordsDao

    abstract fun studyTaskDao(): StudyTaskDao

    abstract fun studyWordDao(): StudyWordDao

    abstract fun studyStepDao(): StudyStepDao

    abstract fun studyTurnDao(): StudyTurnDao

    abstract fun resourceDao(): ResourceDao

    abstract fun searchHistoryDao(): SearchHistoryDao

    abstract fun stepConfigDao(): StepMixConfigDao

    companion object {

        /**
         * Base file name; each user's file has the user id appended to it.
         */
        private const val DATABASE_NAME = "nnyc-database"

        /**
         * Instance for the user held in dataId; it is replaced, and the old one closed, when the
         * logged-in user changes.
         */
        private var database: NnycDatabase? = null

        /**
         * Property form of getUserDatabase() for Kotlin callers.
         */
        val userDatabase: NnycDatabase?
            @JvmName("currentUserDatabase") get() = getUserDatabase()

        /**
         * Synchronized on the companion so two threads seeing the same user switch cannot both
         * build and swap an instance. A blank id, as when no one is logged in, returns the last
         * opened database unchanged, or null if none was opened.
         */
        @Synchronized
        fun getUserDatabase(): NnycDatabase? {
            val userId = UserInfoManager.getUserId()

            // Reopen only when a logged-in user differs from the one the database was built for
            return if (userId.isNotBlank() && userId != dataId) {
                initUserDatabase()
            } else {
                database
            }
        }

        /**
         * For user "42" this opens the file nnyc-database-42. The new instance is stored before
         * the previous one is closed, so the field never holds a closed database once this
         * returns.
         */
        private fun initUserDatabase(): NnycDatabase? {
            val userId = UserInfoManager.getUserId()
            val databaseName = "$DATABASE_NAME-${userId}"
            val previous = database
            database = Room.databaseBuilder(
                appContext,
                NnycDatabase::class.java,
                databaseName
            )
                .fallbackToDestructiveMigration()
                .build()
            previous?.close()
            Log.i("database:", "initUserDatabase databaseName=$databaseName")
            dataId = userId
            return database
        }

        /**
         * Id of the user whose database is open; null before the first open.
         */
        var dataId: String? = null
    }
}

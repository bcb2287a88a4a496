/*
 * Defines the concrete SQLite schema behind NnycDatabase: nine tables with their indexes, and how
 * they are created, dropped, checked after a migration and emptied. It also provides nine DAO
 * objects, each built lazily. createOpenHelper wraps a RoomOpenHelper delegate in a
 * SupportSQLiteOpenHelper, so the helper drives the flow. A new file runs createAllTables and then
 * onCreate, an upgrade runs migrations and then validateMigration, and every open runs onOpen.
 * onOpen stores the open database and starts the invalidation tracker, whose table list from
 * createInvalidationTracker names the same nine tables. Each DAO receives this instance as its
 * database handle, and clearAllTables deletes rows from all nine tables inside one transaction.
 */
package com.lanvavia.nnyc.data.local.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.lanvavia.nnyc.data.local.database.model.dao.BooksDao;
import com.lanvavia.nnyc.data.local.database.model.dao.BooksDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.ResourceDao;
import com.lanvavia.nnyc.data.local.database.model.dao.ResourceDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.SearchHistoryDao;
import com.lanvavia.nnyc.data.local.database.model.dao.SearchHistoryDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.StepMixConfigDao;
import com.lanvavia.nnyc.data.local.database.model.dao.StepMixConfigDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyStepDao;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyStepDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyTaskDao;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyTaskDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyTurnDao;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyTurnDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyWordDao;
import com.lanvavia.nnyc.data.local.database.model.dao.StudyWordDao_Impl;
import com.lanvavia.nnyc.data.local.database.model.dao.WordsDao;
import com.lanvavia.nnyc.data.local.database.model.dao.WordsDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class NnycDatabase_Impl extends NnycDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter. volatile makes a write done
   * inside the synchronized block visible to threads that read the field on the unsynchronized
   * fast path.
   */
  private volatile BooksDao _booksDao;

  private volatile StudyTaskDao _studyTaskDao;

  private volatile StudyWordDao _studyWordDao;

  private volatile StudyStepDao _studyStepDao;

  private volatile StudyTurnDao _studyTurnDao;

  private volatile ResourceDao _resourceDao;

  private volatile WordsDao _wordsDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile StepMixConfigDao _stepMixConfigDao;

  /**
   * The base class calls this to obtain the helper that opens the file. The returned helper owns
   * the RoomOpenHelper callback built below, so schema creation, migration checks and the open
   * hooks all run through it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built with schema version 33. The two strings after the delegate are
    // identity hashes that RoomOpenHelper compares with the value stored in room_master_table when
    // an existing file is opened. The first must stay equal to the hash that createAllTables
    // writes, or a file this code just created would be rejected on its next open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(33) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is constrained in book_table. Every other column, bookId included, may be NULL
        // or repeated, which is why validateMigration expects no index for this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT, `gradeId` INTEGER, `gradeName` TEXT, `bookId` INTEGER, `bookName` TEXT, `cover` TEXT, `book_url` TEXT, `version_hash` TEXT, `state` INTEGER, `unit_list` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `word_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `wordId` INTEGER, `word` TEXT, `word_image` TEXT, `symbol_us` TEXT, `symbol_uk` TEXT, `voice_uk` TEXT, `voice_us` TEXT, `synonym` TEXT, `antonym` TEXT, `usage` TEXT, `paraphrase` TEXT, `examples` TEXT, `vary` TEXT, `hold_match` TEXT, `common_short` TEXT, `analysis` TEXT, `grammar` TEXT, `is_ext_unit` INTEGER, `bookId` INTEGER, `unit_id` INTEGER, `unit_name` TEXT, `listenScore` INTEGER)");
        // Rejects a second row with the same (wordId, bookId) pair: wordId 7 in bookId 3 may exist
        // once, while wordId 7 in bookId 4 is a separate row. SQLite treats NULLs as distinct in
        // unique indexes, so rows with a NULL wordId or bookId are not blocked by it.
        _db.execSQL("CREATE UNIQUE INDEX `index_word_table_wordId_bookId` ON `word_table` (`wordId`, `bookId`)");
        // study_count is the only NOT NULL column in this table, so every insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `study_task_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `book_id` INTEGER, `unit_id` INTEGER, `new_word_count` INTEGER, `review_word_count` INTEGER, `finish_new_word_count` INTEGER, `finish_review_word_count` INTEGER, `start_time` INTEGER, `end_time` INTEGER, `state` INTEGER, `study_type` INTEGER, `review_id` INTEGER, `study_time` INTEGER, `study_count` INTEGER NOT NULL)");
        // start_time is unique across the whole table, not per user. Two tasks with the same
        // start_time value cannot both be stored, whatever their user_id.
        _db.execSQL("CREATE UNIQUE INDEX `index_study_task_table_start_time` ON `study_task_table` (`start_time`)");
        // Non-unique index for lookups by user_id. Its name must match the Index entry that
        // validateMigration expects.
        _db.execSQL("CREATE  INDEX `index_study_task_table_user_id` ON `study_task_table` (`user_id`)");
        // score, listen_score and error_count are NOT NULL here, so a row needs values for all
        // three, while the id-like columns and sort may stay NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `study_word_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `task_id` INTEGER, `book_id` INTEGER, `unit_id` INTEGER, `word_id` INTEGER, `word` TEXT, `next_step` TEXT, `status` INTEGER, `time` INTEGER, `word_type` INTEGER, `score` INTEGER NOT NULL, `listen_score` INTEGER NOT NULL, `sort` INTEGER, `error_count` INTEGER NOT NULL)");
        // A word may appear once per (task_id, book_id, unit_id, word_id) combination. The same
        // word_id can still appear under another task or another unit.
        _db.execSQL("CREATE UNIQUE INDEX `index_study_word_table_task_id_book_id_unit_id_word_id` ON `study_word_table` (`task_id`, `book_id`, `unit_id`, `word_id`)");
        // listen_score, error_count and state are NOT NULL in steps, while time and every text
        // column may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `study_step_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `task_id` INTEGER, `study_id` INTEGER, `word_id` INTEGER, `word` TEXT, `word_type` INTEGER, `step_type` TEXT, `question_type` TEXT, `question` TEXT, `operate` TEXT, `answer` TEXT, `rule` TEXT, `listen_score` INTEGER NOT NULL, `error_count` INTEGER NOT NULL, `state` INTEGER NOT NULL, `time` INTEGER)");
        // Non-unique, so many step rows may share one task_id and a query by task can use the
        // index.
        _db.execSQL("CREATE  INDEX `index_study_step_table_task_id` ON `study_step_table` (`task_id`)");
        // The turn table has the same question, operate, answer and rule text columns as the step
        // table, plus a step_id column. Its status column may be NULL, while listen_score and
        // error_count may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `study_turn_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `task_id` INTEGER, `step_id` INTEGER, `word_id` INTEGER, `word` TEXT, `word_type` INTEGER, `step_type` TEXT, `status` INTEGER, `question_type` TEXT, `question` TEXT, `operate` TEXT, `answer` TEXT, `rule` TEXT, `listen_score` INTEGER NOT NULL, `error_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_study_turn_table_task_id` ON `study_turn_table` (`task_id`)");
        // resource_table has no unique constraint apart from id, so the same url or wordId may be
        // stored more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT, `bookId` INTEGER, `wordId` INTEGER, `step` INTEGER, `url` TEXT, `time` INTEGER, `state` INTEGER)");
        // The next four indexes each cover a single column, userId, bookId, wordId and url, and
        // none is unique. A query filtering on two of these columns can use at most one of them
        // per table scan.
        _db.execSQL("CREATE  INDEX `index_resource_table_userId` ON `resource_table` (`userId`)");
        _db.execSQL("CREATE  INDEX `index_resource_table_bookId` ON `resource_table` (`bookId`)");
        _db.execSQL("CREATE  INDEX `index_resource_table_wordId` ON `resource_table` (`wordId`)");
        _db.execSQL("CREATE  INDEX `index_resource_table_url` ON `resource_table` (`url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `wordId` INTEGER, `word` TEXT)");
        // Makes wordId unique in the search history. Inserting a second row with a wordId already
        // present conflicts, unless the insert statement resolves the conflict itself.
        _db.execSQL("CREATE UNIQUE INDEX `index_search_history_table_wordId` ON `search_history_table` (`wordId`)");
        // step_config_table stores a hash and a step_list as plain text, with no index. Lookups by
        // hash therefore scan the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `step_config_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `hash` TEXT, `step_list` TEXT)");
        // Holds the schema identity hash that RoomOpenHelper reads back on later opens to decide
        // whether the file matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. Running this again overwrites the
        // stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f741a9c7804e12142bc51ee5cd0b608b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `book_table`");
        _db.execSQL("DROP TABLE IF EXISTS `word_table`");
        _db.execSQL("DROP TABLE IF EXISTS `study_task_table`");
        _db.execSQL("DROP TABLE IF EXISTS `study_word_table`");
        _db.execSQL("DROP TABLE IF EXISTS `study_step_table`");
        _db.execSQL("DROP TABLE IF EXISTS `study_turn_table`");
        _db.execSQL("DROP TABLE IF EXISTS `resource_table`");
        _db.execSQL("DROP TABLE IF EXISTS `search_history_table`");
        _db.execSQL("DROP TABLE IF EXISTS `step_config_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first, so the base class sees the database as open before anything
        // else runs. The invalidation tracker then sets itself up on this same connection before
        // any registered callback's onOpen is invoked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity 11 equals the number of columns added below. It only sizes the map and puts
        // no limit on it.
        final HashMap<String, TableInfo.Column> _columnsBookTable = new HashMap<String, TableInfo.Column>(11);
        // The arguments are column name, declared type, whether NOT NULL is required, and position
        // in the primary key. id has position 1, and every other column uses 0, meaning it is not
        // part of the key.
        _columnsBookTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsBookTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsBookTable.put("gradeId", new TableInfo.Column("gradeId", "INTEGER", false, 0));
        _columnsBookTable.put("gradeName", new TableInfo.Column("gradeName", "TEXT", false, 0));
        _columnsBookTable.put("bookId", new TableInfo.Column("bookId", "INTEGER", false, 0));
        _columnsBookTable.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0));
        _columnsBookTable.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsBookTable.put("book_url", new TableInfo.Column("book_url", "TEXT", false, 0));
        _columnsBookTable.put("version_hash", new TableInfo.Column("version_hash", "TEXT", false, 0));
        _columnsBookTable.put("state", new TableInfo.Column("state", "INTEGER", false, 0));
        _columnsBookTable.put("unit_list", new TableInfo.Column("unit_list", "TEXT", false, 0));
        // No foreign keys are added for any table in this method, so each comparison expects an
        // empty foreign-key set.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookTable = new HashSet<TableInfo.ForeignKey>(0);
        // book_table is expected to carry no index, matching createAllTables.
        final HashSet<TableInfo.Index> _indicesBookTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookTable = new TableInfo("book_table", _columnsBookTable, _foreignKeysBookTable, _indicesBookTable);
        final TableInfo _existingBookTable = TableInfo.read(_db, "book_table");
        // Compares the expected description with the one read from the file. The exception message
        // prints both, so a failed migration shows which column or index differs.
        if (! _infoBookTable.equals(_existingBookTable)) {
          throw new IllegalStateException("Migration didn't properly handle book_table(com.lanvavia.nnyc.data.local.database.model.BookModel).\n"
                  + " Expected:\n" + _infoBookTable + "\n"
                  + " Found:\n" + _existingBookTable);
        }
        // word_table is described with 23 columns, one for each column in its CREATE TABLE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsWordTable = new HashMap<String, TableInfo.Column>(23);
        _columnsWordTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsWordTable.put("wordId", new TableInfo.Column("wordId", "INTEGER", false, 0));
        _columnsWordTable.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsWordTable.put("word_image", new TableInfo.Column("word_image", "TEXT", false, 0));
        _columnsWordTable.put("symbol_us", new TableInfo.Column("symbol_us", "TEXT", false, 0));
        _columnsWordTable.put("symbol_uk", new TableInfo.Column("symbol_uk", "TEXT", false, 0));
        _columnsWordTable.put("voice_uk", new TableInfo.Column("voice_uk", "TEXT", false, 0));
        _columnsWordTable.put("voice_us", new TableInfo.Column("voice_us", "TEXT", false, 0));
        _columnsWordTable.put("synonym", new TableInfo.Column("synonym", "TEXT", false, 0));
        _columnsWordTable.put("antonym", new TableInfo.Column("antonym", "TEXT", false, 0));
        _columnsWordTable.put("usage", new TableInfo.Column("usage", "TEXT", false, 0));
        _columnsWordTable.put("paraphrase", new TableInfo.Column("paraphrase", "TEXT", false, 0));
        _columnsWordTable.put("examples", new TableInfo.Column("examples", "TEXT", false, 0));
        _columnsWordTable.put("vary", new TableInfo.Column("vary", "TEXT", false, 0));
        _columnsWordTable.put("hold_match", new TableInfo.Column("hold_match", "TEXT", false, 0));
        _columnsWordTable.put("common_short", new TableInfo.Column("common_short", "TEXT", false, 0));
        _columnsWordTable.put("analysis", new TableInfo.Column("analysis", "TEXT", false, 0));
        _columnsWordTable.put("grammar", new TableInfo.Column("grammar", "TEXT", false, 0));
        _columnsWordTable.put("is_ext_unit", new TableInfo.Column("is_ext_unit", "INTEGER", false, 0));
        _columnsWordTable.put("bookId", new TableInfo.Column("bookId", "INTEGER", false, 0));
        _columnsWordTable.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", false, 0));
        _columnsWordTable.put("unit_name", new TableInfo.Column("unit_name", "TEXT", false, 0));
        _columnsWordTable.put("listenScore", new TableInfo.Column("listenScore", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWordTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWordTable = new HashSet<TableInfo.Index>(1);
        // An index matches by name, uniqueness flag and ordered column list. Declaring (bookId,
        // wordId) here would not match the index that createAllTables creates on (wordId, bookId).
        _indicesWordTable.add(new TableInfo.Index("index_word_table_wordId_bookId", true, Arrays.asList("wordId", "bookId")));
        final TableInfo _infoWordTable = new TableInfo("word_table", _columnsWordTable, _foreignKeysWordTable, _indicesWordTable);
        final TableInfo _existingWordTable = TableInfo.read(_db, "word_table");
        if (! _infoWordTable.equals(_existingWordTable)) {
          throw new IllegalStateException("Migration didn't properly handle word_table(com.lanvavia.nnyc.data.local.database.model.WordModel).\n"
                  + " Expected:\n" + _infoWordTable + "\n"
                  + " Found:\n" + _existingWordTable);
        }
        final HashMap<String, TableInfo.Column> _columnsStudyTaskTable = new HashMap<String, TableInfo.Column>(15);
        _columnsStudyTaskTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStudyTaskTable.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsStudyTaskTable.put("book_id", new TableInfo.Column("book_id", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("new_word_count", new TableInfo.Column("new_word_count", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("review_word_count", new TableInfo.Column("review_word_count", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("finish_new_word_count", new TableInfo.Column("finish_new_word_count", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("finish_review_word_count", new TableInfo.Column("finish_review_word_count", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("end_time", new TableInfo.Column("end_time", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("state", new TableInfo.Column("state", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("study_type", new TableInfo.Column("study_type", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("review_id", new TableInfo.Column("review_id", "INTEGER", false, 0));
        _columnsStudyTaskTable.put("study_time", new TableInfo.Column("study_time", "INTEGER", false, 0));
        // true here mirrors the NOT NULL on study_count. A migration that adds the column without
        // NOT NULL fails validation.
        _columnsStudyTaskTable.put("study_count", new TableInfo.Column("study_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyTaskTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyTaskTable = new HashSet<TableInfo.Index>(2);
        // The unique flag separates the two index entries: start_time is unique and user_id is
        // not, the same as in createAllTables.
        _indicesStudyTaskTable.add(new TableInfo.Index("index_study_task_table_start_time", true, Arrays.asList("start_time")));
        _indicesStudyTaskTable.add(new TableInfo.Index("index_study_task_table_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoStudyTaskTable = new TableInfo("study_task_table", _columnsStudyTaskTable, _foreignKeysStudyTaskTable, _indicesStudyTaskTable);
        final TableInfo _existingStudyTaskTable = TableInfo.read(_db, "study_task_table");
        if (! _infoStudyTaskTable.equals(_existingStudyTaskTable)) {
          throw new IllegalStateException("Migration didn't properly handle study_task_table(com.lanvavia.nnyc.data.local.database.model.StudyTaskModel).\n"
                  + " Expected:\n" + _infoStudyTaskTable + "\n"
                  + " Found:\n" + _existingStudyTaskTable);
        }
        final HashMap<String, TableInfo.Column> _columnsStudyWordTable = new HashMap<String, TableInfo.Column>(14);
        _columnsStudyWordTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStudyWordTable.put("task_id", new TableInfo.Column("task_id", "INTEGER", false, 0));
        _columnsStudyWordTable.put("book_id", new TableInfo.Column("book_id", "INTEGER", false, 0));
        _columnsStudyWordTable.put("unit_id", new TableInfo.Column("unit_id", "INTEGER", false, 0));
        _columnsStudyWordTable.put("word_id", new TableInfo.Column("word_id", "INTEGER", false, 0));
        _columnsStudyWordTable.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsStudyWordTable.put("next_step", new TableInfo.Column("next_step", "TEXT", false, 0));
        _columnsStudyWordTable.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsStudyWordTable.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsStudyWordTable.put("word_type", new TableInfo.Column("word_type", "INTEGER", false, 0));
        // score, listen_score and error_count pass true for NOT NULL. Every other column in this
        // table passes false.
        _columnsStudyWordTable.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
        _columnsStudyWordTable.put("listen_score", new TableInfo.Column("listen_score", "INTEGER", true, 0));
        _columnsStudyWordTable.put("sort", new TableInfo.Column("sort", "INTEGER", false, 0));
        _columnsStudyWordTable.put("error_count", new TableInfo.Column("error_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyWordTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyWordTable = new HashSet<TableInfo.Index>(1);
        // The column order of this list must stay (task_id, book_id, unit_id, word_id) to match
        // the composite unique index.
        _indicesStudyWordTable.add(new TableInfo.Index("index_study_word_table_task_id_book_id_unit_id_word_id", true, Arrays.asList("task_id", "book_id", "unit_id", "word_id")));
        final TableInfo _infoStudyWordTable = new TableInfo("study_word_table", _columnsStudyWordTable, _foreignKeysStudyWordTable, _indicesStudyWordTable);
        final TableInfo _existingStudyWordTable = TableInfo.read(_db, "study_word_table");
        if (! _infoStudyWordTable.equals(_existingStudyWordTable)) {
          throw new IllegalStateException("Migration didn't properly handle study_word_table(com.lanvavia.nnyc.data.local.database.model.StudyWordModel).\n"
                  + " Expected:\n" + _infoStudyWordTable + "\n"
                  + " Found:\n" + _existingStudyWordTable);
        }
        final HashMap<String, TableInfo.Column> _columnsStudyStepTable = new HashMap<String, TableInfo.Column>(16);
        _columnsStudyStepTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStudyStepTable.put("task_id", new TableInfo.Column("task_id", "INTEGER", false, 0));
        _columnsStudyStepTable.put("study_id", new TableInfo.Column("study_id", "INTEGER", false, 0));
        _columnsStudyStepTable.put("word_id", new TableInfo.Column("word_id", "INTEGER", false, 0));
        _columnsStudyStepTable.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsStudyStepTable.put("word_type", new TableInfo.Column("word_type", "INTEGER", false, 0));
        _columnsStudyStepTable.put("step_type", new TableInfo.Column("step_type", "TEXT", false, 0));
        _columnsStudyStepTable.put("question_type", new TableInfo.Column("question_type", "TEXT", false, 0));
        _columnsStudyStepTable.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsStudyStepTable.put("operate", new TableInfo.Column("operate", "TEXT", false, 0));
        _columnsStudyStepTable.put("answer", new TableInfo.Column("answer", "TEXT", false, 0));
        _columnsStudyStepTable.put("rule", new TableInfo.Column("rule", "TEXT", false, 0));
        _columnsStudyStepTable.put("listen_score", new TableInfo.Column("listen_score", "INTEGER", true, 0));
        _columnsStudyStepTable.put("error_count", new TableInfo.Column("error_count", "INTEGER", true, 0));
        // state is NOT NULL in study_step_table, and the turn table does not have a state column
        // at all.
        _columnsStudyStepTable.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsStudyStepTable.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyStepTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyStepTable = new HashSet<TableInfo.Index>(1);
        _indicesStudyStepTable.add(new TableInfo.Index("index_study_step_table_task_id", false, Arrays.asList("task_id")));
        final TableInfo _infoStudyStepTable = new TableInfo("study_step_table", _columnsStudyStepTable, _foreignKeysStudyStepTable, _indicesStudyStepTable);
        final TableInfo _existingStudyStepTable = TableInfo.read(_db, "study_step_table");
        if (! _infoStudyStepTable.equals(_existingStudyStepTable)) {
          throw new IllegalStateException("Migration didn't properly handle study_step_table(com.lanvavia.nnyc.data.local.database.model.StudyStepModel).\n"
                  + " Expected:\n" + _infoStudyStepTable + "\n"
                  + " Found:\n" + _existingStudyStepTable);
        }
        final HashMap<String, TableInfo.Column> _columnsStudyTurnTable = new HashMap<String, TableInfo.Column>(15);
        _columnsStudyTurnTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStudyTurnTable.put("task_id", new TableInfo.Column("task_id", "INTEGER", false, 0));
        _columnsStudyTurnTable.put("step_id", new TableInfo.Column("step_id", "INTEGER", false, 0));
        _columnsStudyTurnTable.put("word_id", new TableInfo.Column("word_id", "INTEGER", false, 0));
        _columnsStudyTurnTable.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        _columnsStudyTurnTable.put("word_type", new TableInfo.Column("word_type", "INTEGER", false, 0));
        _columnsStudyTurnTable.put("step_type", new TableInfo.Column("step_type", "TEXT", false, 0));
        // status is nullable here (false), and it is an INTEGER column just like in
        // study_word_table.
        _columnsStudyTurnTable.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsStudyTurnTable.put("question_type", new TableInfo.Column("question_type", "TEXT", false, 0));
        _columnsStudyTurnTable.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsStudyTurnTable.put("operate", new TableInfo.Column("operate", "TEXT", false, 0));
        _columnsStudyTurnTable.put("answer", new TableInfo.Column("answer", "TEXT", false, 0));
        _columnsStudyTurnTable.put("rule", new TableInfo.Column("rule", "TEXT", false, 0));
        _columnsStudyTurnTable.put("listen_score", new TableInfo.Column("listen_score", "INTEGER", true, 0));
        _columnsStudyTurnTable.put("error_count", new TableInfo.Column("error_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyTurnTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyTurnTable = new HashSet<TableInfo.Index>(1);
        _indicesStudyTurnTable.add(new TableInfo.Index("index_study_turn_table_task_id", false, Arrays.asList("task_id")));
        final TableInfo _infoStudyTurnTable = new TableInfo("study_turn_table", _columnsStudyTurnTable, _foreignKeysStudyTurnTable, _indicesStudyTurnTable);
        final TableInfo _existingStudyTurnTable = TableInfo.read(_db, "study_turn_table");
        if (! _infoStudyTurnTable.equals(_existingStudyTurnTable)) {
          throw new IllegalStateException("Migration didn't properly handle study_turn_table(com.lanvavia.nnyc.data.local.database.model.StudyTurnModel).\n"
                  + " Expected:\n" + _infoStudyTurnTable + "\n"
                  + " Found:\n" + _existingStudyTurnTable);
        }
        final HashMap<String, TableInfo.Column> _columnsResourceTable = new HashMap<String, TableInfo.Column>(8);
        _columnsResourceTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsResourceTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsResourceTable.put("bookId", new TableInfo.Column("bookId", "INTEGER", false, 0));
        _columnsResourceTable.put("wordId", new TableInfo.Column("wordId", "INTEGER", false, 0));
        _columnsResourceTable.put("step", new TableInfo.Column("step", "INTEGER", false, 0));
        _columnsResourceTable.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsResourceTable.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsResourceTable.put("state", new TableInfo.Column("state", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceTable = new HashSet<TableInfo.ForeignKey>(0);
        // Four single-column, non-unique indexes are expected. Dropping or renaming any of them in
        // a migration would make this check fail.
        final HashSet<TableInfo.Index> _indicesResourceTable = new HashSet<TableInfo.Index>(4);
        _indicesResourceTable.add(new TableInfo.Index("index_resource_table_userId", false, Arrays.asList("userId")));
        _indicesResourceTable.add(new TableInfo.Index("index_resource_table_bookId", false, Arrays.asList("bookId")));
        _indicesResourceTable.add(new TableInfo.Index("index_resource_table_wordId", false, Arrays.asList("wordId")));
        _indicesResourceTable.add(new TableInfo.Index("index_resource_table_url", false, Arrays.asList("url")));
        final TableInfo _infoResourceTable = new TableInfo("resource_table", _columnsResourceTable, _foreignKeysResourceTable, _indicesResourceTable);
        final TableInfo _existingResourceTable = TableInfo.read(_db, "resource_table");
        if (! _infoResourceTable.equals(_existingResourceTable)) {
          throw new IllegalStateException("Migration didn't properly handle resource_table(com.lanvavia.nnyc.data.local.database.model.ResourceModel).\n"
                  + " Expected:\n" + _infoResourceTable + "\n"
                  + " Found:\n" + _existingResourceTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistoryTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchHistoryTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsSearchHistoryTable.put("wordId", new TableInfo.Column("wordId", "INTEGER", false, 0));
        _columnsSearchHistoryTable.put("word", new TableInfo.Column("word", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistoryTable = new HashSet<TableInfo.Index>(1);
        // The only index here is unique. A migration that creates it as a plain index would not
        // match.
        _indicesSearchHistoryTable.add(new TableInfo.Index("index_search_history_table_wordId", true, Arrays.asList("wordId")));
        final TableInfo _infoSearchHistoryTable = new TableInfo("search_history_table", _columnsSearchHistoryTable, _foreignKeysSearchHistoryTable, _indicesSearchHistoryTable);
        final TableInfo _existingSearchHistoryTable = TableInfo.read(_db, "search_history_table");
        if (! _infoSearchHistoryTable.equals(_existingSearchHistoryTable)) {
          throw new IllegalStateException("Migration didn't properly handle search_history_table(com.lanvavia.nnyc.data.local.database.model.SearchHistoryModel).\n"
                  + " Expected:\n" + _infoSearchHistoryTable + "\n"
                  + " Found:\n" + _existingSearchHistoryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsStepConfigTable = new HashMap<String, TableInfo.Column>(3);
        _columnsStepConfigTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStepConfigTable.put("hash", new TableInfo.Column("hash", "TEXT", false, 0));
        _columnsStepConfigTable.put("step_list", new TableInfo.Column("step_list", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStepConfigTable = new HashSet<TableInfo.ForeignKey>(0);
        // step_config_table expects neither indexes nor foreign keys, just its three columns.
        final HashSet<TableInfo.Index> _indicesStepConfigTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStepConfigTable = new TableInfo("step_config_table", _columnsStepConfigTable, _foreignKeysStepConfigTable, _indicesStepConfigTable);
        final TableInfo _existingStepConfigTable = TableInfo.read(_db, "step_config_table");
        if (! _infoStepConfigTable.equals(_existingStepConfigTable)) {
          throw new IllegalStateException("Migration didn't properly handle step_config_table(com.lanvavia.nnyc.data.local.database.model.StepMixConfigModel).\n"
                  + " Expected:\n" + _infoStepConfigTable + "\n"
                  + " Found:\n" + _existingStepConfigTable);
        }
      }
    }, "f741a9c7804e12142bc51ee5cd0b608b", "f0f63f1a4db90de6eee708d2019ec66e");
    // The helper configuration takes the file name from the DatabaseConfiguration and attaches the
    // callback, so the file the builder named is the one opened with this schema logic.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration creates the concrete helper. The file itself is opened on
    // the first getWritableDatabase or getReadableDatabase call, and that call triggers the
    // create, migrate and open steps.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "book_table","word_table","study_task_table","study_word_table","study_step_table","study_turn_table","resource_table","search_history_table","step_config_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine DELETE statements share one transaction. If one throws, setTransactionSuccessful
      // is skipped and endTransaction rolls everything back, so no table is left half cleared.
      super.beginTransaction();
      // DELETE does not reset AUTOINCREMENT counters. After rows with ids 1 to 5 are deleted, the
      // next insert still gets id 6.
      _db.execSQL("DELETE FROM `book_table`");
      _db.execSQL("DELETE FROM `word_table`");
      _db.execSQL("DELETE FROM `study_task_table`");
      _db.execSQL("DELETE FROM `study_word_table`");
      _db.execSQL("DELETE FROM `study_step_table`");
      _db.execSQL("DELETE FROM `study_turn_table`");
      _db.execSQL("DELETE FROM `resource_table`");
      _db.execSQL("DELETE FROM `search_history_table`");
      _db.execSQL("DELETE FROM `step_config_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction always runs, even on failure. The checkpoint and VACUUM come only after it,
      // because VACUUM cannot run inside an open transaction.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages back into the main file. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If the caller had already opened an outer transaction, the database is still in one after
      // endTransaction. VACUUM is then skipped rather than run where SQLite would reject it.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BooksDao booksDao() {
    if (_booksDao != null) {
      return _booksDao;
    } else {
      synchronized(this) {
        if(_booksDao == null) {
          _booksDao = new BooksDao_Impl(this);
        }
        return _booksDao;
      }
    }
  }

  @Override
  public StudyTaskDao studyTaskDao() {
    if (_studyTaskDao != null) {
      return _studyTaskDao;
    } else {
      synchronized(this) {
        if(_studyTaskDao == null) {
          _studyTaskDao = new StudyTaskDao_Impl(this);
        }
        return _studyTaskDao;
      }
    }
  }

  @Override
  public StudyWordDao studyWordDao() {
    if (_studyWordDao != null) {
      return _studyWordDao;
    } else {
      synchronized(this) {
        if(_studyWordDao == null) {
          _studyWordDao = new StudyWordDao_Impl(this);
        }
        return _studyWordDao;
      }
    }
  }

  @Override
  public StudyStepDao studyStepDao() {
    if (_studyStepDao != null) {
      return _studyStepDao;
    } else {
      synchronized(this) {
        if(_studyStepDao == null) {
          _studyStepDao = new StudyStepDao_Impl(this);
        }
        return _studyStepDao;
      }
    }
  }

  @Override
  public StudyTurnDao studyTurnDao() {
    if (_studyTurnDao != null) {
      return _studyTurnDao;
    } else {
      synchronized(this) {
        if(_studyTurnDao == null) {
          _studyTurnDao = new StudyTurnDao_Impl(this);
        }
        return _studyTurnDao;
      }
    }
  }

  @Override
  public ResourceDao resourceDao() {
    if (_resourceDao != null) {
      return _resourceDao;
    } else {
      synchronized(this) {
        if(_resourceDao == null) {
          _resourceDao = new ResourceDao_Impl(this);
        }
        return _resourceDao;
      }
    }
  }

  @Override
  public WordsDao wordsDao() {
    if (_wordsDao != null) {
      return _wordsDao;
    } else {
      synchronized(this) {
        if(_wordsDao == null) {
          _wordsDao = new WordsDao_Impl(this);
        }
        return _wordsDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public StepMixConfigDao stepConfigDao() {
    if (_stepMixConfigDao != null) {
      return _stepMixConfigDao;
    } else {
      synchronized(this) {
        if(_stepMixConfigDao == null) {
          _stepMixConfigDao = new StepMixConfigDao_Impl(this);
        }
        return _stepMixConfigDao;
      }
    }
  }
}

/*
 * Maps StudyWordModel objects to and from rows of study_word_table in a Room SQLite database. The
 * constructor builds two adapters, one that inserts or replaces a whole row and one that updates
 * it by id, plus two reusable delete statements. Each write method runs inside its own transaction
 * on the shared RoomDatabase. The read methods bind their arguments into a pooled query, walk the
 * cursor and copy each column into a new model. One read returns LiveData that re-runs its query
 * whenever the table is written through the same database.
 */
package com.lanvavia.nnyc.data.local.database.model.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.lanvavia.nnyc.data.local.database.model.StudyWordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements StudyWordDao on top of one RoomDatabase; every member below talks to that database
 * and nothing else, so an instance is only as thread-safe as Room's own statements and
 * transactions.
 */
@SuppressWarnings("unchecked")
public class StudyWordDao_Impl implements StudyWordDao {
  /**
   * Source of transactions, cursors and the invalidation tracker; all adapters and statements
   * below are bound to this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE statement, which is reused across calls to
   * addOrUpdateStudyWord.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStudyWordModel;

  /**
   * Holds the UPDATE statement keyed on id, used by both single and list updates.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStudyWordModel;

  /**
   * Reusable statement that empties the whole table; it must be acquired and released around each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStudyWord;

  /**
   * Reusable statement that deletes only the rows of one task id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStudyWordByTaskId;

  public StudyWordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order here must match the placeholder order in bind below; a mismatch would write
    // values into the wrong columns without any error.
    this.__insertionAdapterOfStudyWordModel = new EntityInsertionAdapter<StudyWordModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose id already exists is removed and the new values written in
        // its place, so this serves both as insert and as full overwrite.
        return "INSERT OR REPLACE INTO `study_word_table`(`id`,`task_id`,`book_id`,`unit_id`,`word_id`,`word`,`next_step`,`status`,`time`,`word_type`,`score`,`listen_score`,`sort`,`error_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyWordModel value) {
        // Each nullable boxed field is checked first because bindLong needs a primitive; a null
        // unboxed here would throw, so null becomes SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTaskId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBookId());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUnitId());
        }
        if (value.getWordId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getWordId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWord());
        }
        if (value.getNextStep() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNextStep());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStatus());
        }
        if (value.getTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTime());
        }
        if (value.getWordType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getWordType());
        }
        // Score, listen score and error count are bound with no null check, so they always get a
        // number and never NULL.
        stmt.bindLong(11, value.getScore());
        stmt.bindLong(12, value.getListenScore());
        if (value.getSort() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSort());
        }
        // Position 14 is the last placeholder; adding a column means extending both the query
        // string and this bind sequence.
        stmt.bindLong(14, value.getErrorCount());
      }
    };
    // UPDATE OR ABORT stops the statement and rolls back its change if a constraint fails, instead
    // of replacing other rows.
    this.__updateAdapterOfStudyWordModel = new EntityDeletionOrUpdateAdapter<StudyWordModel>(__db) {
      @Override
      public String createQuery() {
        // The WHERE id = ? clause picks the row; the SET list also rewrites id, to the same value,
        // so the key itself never changes through this adapter.
        return "UPDATE OR ABORT `study_word_table` SET `id` = ?,`task_id` = ?,`book_id` = ?,`unit_id` = ?,`word_id` = ?,`word` = ?,`next_step` = ?,`status` = ?,`time` = ?,`word_type` = ?,`score` = ?,`listen_score` = ?,`sort` = ?,`error_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyWordModel value) {
        // Positions 1 to 14 repeat the insert binding order exactly, so the SET list receives the
        // same values an insert would.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTaskId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBookId());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUnitId());
        }
        if (value.getWordId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getWordId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWord());
        }
        if (value.getNextStep() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNextStep());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStatus());
        }
        if (value.getTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTime());
        }
        if (value.getWordType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getWordType());
        }
        stmt.bindLong(11, value.getScore());
        stmt.bindLong(12, value.getListenScore());
        if (value.getSort() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSort());
        }
        stmt.bindLong(14, value.getErrorCount());
        // Placeholder 15 feeds the WHERE clause; a null id binds NULL, and since id = NULL is
        // never true in SQL, no row is updated in that case.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getId());
        }
      }
    };
    // Runs with no arguments, so every row of every task is removed when used.
    this.__preparedStmtOfDeleteStudyWord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from study_word_table";
        return _query;
      }
    };
    // Single placeholder filled by deleteStudyWordByTaskId before each run.
    this.__preparedStmtOfDeleteStudyWordByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from study_word_table where task_id=?";
        return _query;
      }
    };
  }

  @Override
  public long addOrUpdateStudyWord(StudyWordModel wordModel) {
    // The insert is wrapped in a transaction so the write and its success mark commit together; if
    // insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // change back.
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row, which the caller can use as the new id.
      long _result = __insertionAdapterOfStudyWordModel.insertAndReturnId(wordModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates one row by its id; the count of changed rows the adapter computes is not returned, so
   * a caller cannot tell if the id matched.
   */
  @Override
  public void updateStudyWord(StudyWordModel wordModel) {
    __db.beginTransaction();
    try {
      // handle binds the model and runs the UPDATE once.
      __updateAdapterOfStudyWordModel.handle(wordModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All models in the list are updated inside one transaction, so either every update commits or,
   * if one throws, none of them do.
   */
  @Override
  public void updateStudyWords(List<StudyWordModel> wordModels) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the same statement once per element; an empty list runs nothing and
      // just commits an empty transaction.
      __updateAdapterOfStudyWordModel.handleMultiple(wordModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStudyWord() {
    // The statement is taken from the shared pool before the transaction starts and returned only
    // after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudyWord.acquire();
    __db.beginTransaction();
    try {
      // Deletes all rows; the number removed is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally after endTransaction, so the statement goes back to the pool even
      // when the delete throws.
      __preparedStmtOfDeleteStudyWord.release(_stmt);
    }
  }

  /**
   * Removes every row whose task_id equals the argument; if none match, the call still succeeds
   * and changes nothing.
   */
  @Override
  public void deleteStudyWordByTaskId(long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudyWordByTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding overwrites whatever value an earlier call left on this shared statement.
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStudyWordByTaskId.release(_stmt);
    }
  }

  /**
   * Looks up one row by task, book and word id and returns it as a model, or null when no row
   * matches.
   */
  @Override
  public StudyWordModel queryStudyWord(long taskId, Long bookId, Long wordId) {
    final String _sql = "select * from study_word_table where task_id =? and book_id =? and word_id=?";
    // Acquires a pooled query sized for three arguments; it must be released once the cursor is no
    // longer needed, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    // A null bookId or wordId binds SQL NULL; because = NULL is never true, such a call finds no
    // row and returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, bookId);
    }
    _argIndex = 3;
    if (wordId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, wordId);
    }
    // The query runs immediately on the calling thread, not through LiveData.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before reading; getColumnIndexOrThrow throws
      // if a column is missing, so a schema change fails here rather than on a later read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfNextStep = _cursor.getColumnIndexOrThrow("next_step");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
      final StudyWordModel _result;
      // Only the first matching row is read; if several rows share the same task, book and word
      // id, the rest are ignored and which one comes first is not fixed by the query.
      if(_cursor.moveToFirst()) {
        _result = new StudyWordModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _result.setTaskId(_tmpTaskId);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _result.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _result.setUnitId(_tmpUnitId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _result.setWordId(_tmpWordId);
        final String _tmpWord;
        // Text columns skip the isNull check because Cursor.getString already returns null for a
        // NULL value.
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _result.setWord(_tmpWord);
        final String _tmpNextStep;
        _tmpNextStep = _cursor.getString(_cursorIndexOfNextStep);
        _result.setNextStep(_tmpNextStep);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _result.setStatus(_tmpStatus);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final Integer _tmpWordType;
        if (_cursor.isNull(_cursorIndexOfWordType)) {
          _tmpWordType = null;
        } else {
          _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
        }
        _result.setWordType(_tmpWordType);
        final int _tmpScore;
        // Non-nullable int fields use getInt directly; a NULL in these columns would read back as
        // 0.
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        _result.setScore(_tmpScore);
        final int _tmpListenScore;
        _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        _result.setListenScore(_tmpListenScore);
        final Long _tmpSort;
        if (_cursor.isNull(_cursorIndexOfSort)) {
          _tmpSort = null;
        } else {
          _tmpSort = _cursor.getLong(_cursorIndexOfSort);
        }
        _result.setSort(_tmpSort);
        final int _tmpErrorCount;
        _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
        _result.setErrorCount(_tmpErrorCount);
      } else {
        // No matching row leaves the result null rather than an empty model.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the pooled query is returned, on both the success and the
      // exception path.
      _statement.release();
    }
  }

  /**
   * Returns live results for one task whose status lies in the half-open range from status2 up to
   * but not including status3, sorted by id.
   */
  @Override
  public LiveData<List<StudyWordModel>> queryStudyWordLiveData(long taskId, int status2,
      int status3) {
    // For example status2 = 1 and status3 = 3 returns rows with status 1 or 2; rows with NULL
    // status never match, and status2 >= status3 gives an empty list.
    final String _sql = "select * from study_word_table where task_id=? and (status >=? and status <?) order by id asc";
    // Unlike the other reads, this query object is bound once and kept for the lifetime of the
    // LiveData, because compute may run many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, status2);
    _argIndex = 3;
    _statement.bindLong(_argIndex, status3);
    // ComputableLiveData runs compute off the main thread when the LiveData becomes active and
    // again each time invalidate is called.
    return new ComputableLiveData<List<StudyWordModel>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<StudyWordModel> compute() {
        // The observer is created only on the first compute, so repeated recomputes do not
        // register it more than once.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("study_word_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to study_word_table through this database marks the data stale and
              // schedules a fresh compute.
              invalidate();
            }
          };
          // A weak registration lets the tracker drop the observer once this LiveData is no longer
          // referenced, instead of holding it alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound statement is run again on every recompute, always with the arguments
        // given when the LiveData was made.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
          final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
          final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
          final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
          final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
          final int _cursorIndexOfNextStep = _cursor.getColumnIndexOrThrow("next_step");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
          final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
          final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
          // The list is presized to the row count; an empty result gives an empty list, never
          // null.
          final List<StudyWordModel> _result = new ArrayList<StudyWordModel>(_cursor.getCount());
          // moveToNext starts before the first row, so each row, including the first, is visited
          // exactly once.
          while(_cursor.moveToNext()) {
            final StudyWordModel _item;
            _item = new StudyWordModel();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final Long _tmpTaskId;
            if (_cursor.isNull(_cursorIndexOfTaskId)) {
              _tmpTaskId = null;
            } else {
              _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            }
            _item.setTaskId(_tmpTaskId);
            final Long _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
            }
            _item.setBookId(_tmpBookId);
            final Long _tmpUnitId;
            if (_cursor.isNull(_cursorIndexOfUnitId)) {
              _tmpUnitId = null;
            } else {
              _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            }
            _item.setUnitId(_tmpUnitId);
            final Long _tmpWordId;
            if (_cursor.isNull(_cursorIndexOfWordId)) {
              _tmpWordId = null;
            } else {
              _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
            }
            _item.setWordId(_tmpWordId);
            final String _tmpWord;
            _tmpWord = _cursor.getString(_cursorIndexOfWord);
            _item.setWord(_tmpWord);
            final String _tmpNextStep;
            _tmpNextStep = _cursor.getString(_cursorIndexOfNextStep);
            _item.setNextStep(_tmpNextStep);
            final Integer _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            _item.setStatus(_tmpStatus);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setTime(_tmpTime);
            final Integer _tmpWordType;
            if (_cursor.isNull(_cursorIndexOfWordType)) {
              _tmpWordType = null;
            } else {
              _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
            }
            _item.setWordType(_tmpWordType);
            final int _tmpScore;
            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
            _item.setScore(_tmpScore);
            final int _tmpListenScore;
            _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
            _item.setListenScore(_tmpListenScore);
            final Long _tmpSort;
            if (_cursor.isNull(_cursorIndexOfSort)) {
              _tmpSort = null;
            } else {
              _tmpSort = _cursor.getLong(_cursorIndexOfSort);
            }
            _item.setSort(_tmpSort);
            final int _tmpErrorCount;
            _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
            _item.setErrorCount(_tmpErrorCount);
            // Items are added in cursor order, which the ORDER BY id asc clause makes ascending by
            // id.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this LiveData object is finalized by the garbage
        // collector, since compute needs it until then.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Collects word ids of one task at or above a given status while leaving out one particular word
   * id.
   */
  @Override
  public List<Long> queryStudyWordIdListWithoutWordId(long taskId, long wordId, int wordState) {
    // For example taskId 5, wordId 42, wordState 2 returns the word_id of every task 5 row with
    // status of 2 or more except the row for word 42; rows with NULL status or NULL word_id fail
    // the comparisons and are left out.
    final String _sql = "select word_id from study_word_table where task_id=? and word_id != ? and status >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, wordId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, wordState);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Reads only column 0 because the SELECT names a single column; an empty match yields an
      // empty list.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL column value is added as a null element rather than being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of one task as models, read directly on the calling thread.
   */
  @Override
  public List<StudyWordModel> queryStudyWords(long taskId) {
    // There is no ORDER BY, so the order of the returned list is whatever SQLite yields and should
    // not be relied on.
    final String _sql = "select * from study_word_table where task_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfNextStep = _cursor.getColumnIndexOrThrow("next_step");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
      // Presized from the cursor count; a task with no rows returns an empty list, not null.
      final List<StudyWordModel> _result = new ArrayList<StudyWordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudyWordModel _item;
        _item = new StudyWordModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item.setUnitId(_tmpUnitId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item.setWord(_tmpWord);
        final String _tmpNextStep;
        _tmpNextStep = _cursor.getString(_cursorIndexOfNextStep);
        _item.setNextStep(_tmpNextStep);
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        _item.setStatus(_tmpStatus);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final Integer _tmpWordType;
        if (_cursor.isNull(_cursorIndexOfWordType)) {
          _tmpWordType = null;
        } else {
          _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
        }
        _item.setWordType(_tmpWordType);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        _item.setScore(_tmpScore);
        final int _tmpListenScore;
        _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        _item.setListenScore(_tmpListenScore);
        final Long _tmpSort;
        if (_cursor.isNull(_cursorIndexOfSort)) {
          _tmpSort = null;
        } else {
          _tmpSort = _cursor.getLong(_cursorIndexOfSort);
        }
        _item.setSort(_tmpSort);
        final int _tmpErrorCount;
        _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
        _item.setErrorCount(_tmpErrorCount);
        // Each row becomes a fresh model object; none are shared between list entries.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query to Room's pool, so _statement must not be touched after this
      // point.
      _statement.release();
    }
  }
}

/*
 * Maps rows of study_task_table to StudyTaskModel objects and back, with insert, single-column
 * updates, deletes, one-row lookups, a list lookup, a count and two self-refreshing LiveData
 * lookups. The constructor compiles every fixed write statement once. Each write method borrows
 * its statement, binds arguments in the order the SQL's placeholders appear, and runs it inside a
 * transaction that is rolled back if execution throws. Read methods bind a pooled query, copy each
 * column into a new model, treating NULL as null for every boxed field, and release the query. The
 * LiveData methods keep their bound query alive and re-run it whenever Room reports
 * study_task_table changed, which happens after the write methods here end their transactions.
 */
package com.lanvavia.nnyc.data.local.database.model.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of StudyTaskDao over study_task_table.
 * Written in the shape of Room 1.1.1's generated code (room-compiler output), like the other
 * committed *_Impl classes; NnycDatabase_Impl creates it.
 */
@SuppressWarnings("unchecked")
public class StudyTaskDao_Impl implements StudyTaskDao {
  /**
   * Database shared by every statement below; it runs queries, opens transactions and provides the
   * invalidation tracker the LiveData queries listen to.
   */
  private final RoomDatabase __db;

  /**
   * Each SharedSQLiteStatement holds one compiled statement that is handed out by acquire and
   * returned by release. A second concurrent caller gets a fresh statement instead of sharing a
   * bound one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFinishReviewWordCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFinishNewWordCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStudyTaskState;

  /**
   * Insert adapter that binds all fifteen columns of a StudyTaskModel and writes them with INSERT
   * OR REPLACE.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStudyTaskModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStudyTaskByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReviewTasks;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStudyTask;

  public StudyTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateFinishReviewWordCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new count is placeholder 1 and the task id is placeholder 2, so the update methods
        // bind in that order rather than in their parameter order.
        final String _query = "update study_task_table set finish_review_word_count = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFinishNewWordCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update study_task_table set finish_new_word_count = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStudyTaskState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets three columns at once for a single id: state, end_time and study_time, bound 1 to
        // 3, with the id last at 4.
        final String _query = "update study_task_table set state = ? , end_time = ? , study_time = ? where id = ?";
        return _query;
      }
    };
    this.__insertionAdapterOfStudyTaskModel = new EntityInsertionAdapter<StudyTaskModel>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders, bound 1 to 15 in the listed column order. OR REPLACE turns a key
        // conflict into a replacement of the existing row.
        return "INSERT OR REPLACE INTO `study_task_table`(`id`,`user_id`,`book_id`,`unit_id`,`new_word_count`,`review_word_count`,`finish_new_word_count`,`finish_review_word_count`,`start_time`,`end_time`,`state`,`study_type`,`review_id`,`study_time`,`study_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyTaskModel value) {
        // Every boxed field follows this pattern: null becomes SQL NULL instead of being unboxed,
        // which would throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          // user_id is the only text column. The other fields are bound as integers through
          // bindLong.
          stmt.bindString(2, value.getUserId());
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
        if (value.getNewWordCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getNewWordCount());
        }
        if (value.getReviewWordCount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getReviewWordCount());
        }
        if (value.getFinishNewWordCount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getFinishNewWordCount());
        }
        if (value.getFinishReviewWordCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFinishReviewWordCount());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getEndTime());
        }
        if (value.getState() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getState());
        }
        if (value.getStudyType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getStudyType());
        }
        if (value.getReviewId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getReviewId());
        }
        if (value.getStudyTime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getStudyTime());
        }
        // study_count is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(15, value.getStudyCount());
      }
    };
    this.__preparedStmtOfDeleteStudyTaskByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose id equals the single bound value.
        final String _query = "delete from study_task_table where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReviewTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the tasks of one user that belong to one review id. Placeholder 1 is the user
        // and placeholder 2 is the review id.
        final String _query = "delete from study_task_table where user_id = ? and review_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStudyTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so running it empties the whole table.
        final String _query = "delete from study_task_table";
        return _query;
      }
    };
  }

  @Override
  public LiveData<StudyTaskModel> queryStudyTask(long taskId) {
    // Looks up a task by id and returns it as LiveData, which re-runs the lookup after changes to
    // study_task_table.
    final String _sql = "select * from study_task_table where id = ?";
    // The pooled query is bound once here and kept for the lifetime of the LiveData. It is not
    // released after each run, so every recompute reuses the same bound id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // ComputableLiveData runs compute off the main thread when the LiveData first becomes active,
    // and again each time invalidate is called.
    return new ComputableLiveData<StudyTaskModel>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected StudyTaskModel compute() {
        // The observer is created on the first compute only. Later recomputes find it set and skip
        // registering a second listener.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("study_task_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A change to the watched table marks the data stale. The LiveData then reloads, at
              // once if it has active observers or on its next activation otherwise.
              invalidate();
            }
          };
          // The tracker holds this observer weakly. The _observer field keeps it alive only as
          // long as this LiveData object lives, so an abandoned LiveData stops being notified.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute opens a fresh cursor over the same bound statement.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name. getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing from the result.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
          final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
          final int _cursorIndexOfNewWordCount = _cursor.getColumnIndexOrThrow("new_word_count");
          final int _cursorIndexOfReviewWordCount = _cursor.getColumnIndexOrThrow("review_word_count");
          final int _cursorIndexOfFinishNewWordCount = _cursor.getColumnIndexOrThrow("finish_new_word_count");
          final int _cursorIndexOfFinishReviewWordCount = _cursor.getColumnIndexOrThrow("finish_review_word_count");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfStudyType = _cursor.getColumnIndexOrThrow("study_type");
          final int _cursorIndexOfReviewId = _cursor.getColumnIndexOrThrow("review_id");
          final int _cursorIndexOfStudyTime = _cursor.getColumnIndexOrThrow("study_time");
          final int _cursorIndexOfStudyCount = _cursor.getColumnIndexOrThrow("study_count");
          final StudyTaskModel _result;
          // When no row has this id, the LiveData emits null rather than keeping its previous
          // value.
          if(_cursor.moveToFirst()) {
            _result = new StudyTaskModel();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpUserId;
            // getString returns null for a NULL column, so user_id needs no separate isNull check.
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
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
            final Integer _tmpNewWordCount;
            if (_cursor.isNull(_cursorIndexOfNewWordCount)) {
              _tmpNewWordCount = null;
            } else {
              _tmpNewWordCount = _cursor.getInt(_cursorIndexOfNewWordCount);
            }
            _result.setNewWordCount(_tmpNewWordCount);
            final Integer _tmpReviewWordCount;
            if (_cursor.isNull(_cursorIndexOfReviewWordCount)) {
              _tmpReviewWordCount = null;
            } else {
              _tmpReviewWordCount = _cursor.getInt(_cursorIndexOfReviewWordCount);
            }
            _result.setReviewWordCount(_tmpReviewWordCount);
            final Integer _tmpFinishNewWordCount;
            if (_cursor.isNull(_cursorIndexOfFinishNewWordCount)) {
              _tmpFinishNewWordCount = null;
            } else {
              _tmpFinishNewWordCount = _cursor.getInt(_cursorIndexOfFinishNewWordCount);
            }
            _result.setFinishNewWordCount(_tmpFinishNewWordCount);
            final Integer _tmpFinishReviewWordCount;
            if (_cursor.isNull(_cursorIndexOfFinishReviewWordCount)) {
              _tmpFinishReviewWordCount = null;
            } else {
              _tmpFinishReviewWordCount = _cursor.getInt(_cursorIndexOfFinishReviewWordCount);
            }
            _result.setFinishReviewWordCount(_tmpFinishReviewWordCount);
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            _result.setStartTime(_tmpStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            _result.setEndTime(_tmpEndTime);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _result.setState(_tmpState);
            final Integer _tmpStudyType;
            if (_cursor.isNull(_cursorIndexOfStudyType)) {
              _tmpStudyType = null;
            } else {
              _tmpStudyType = _cursor.getInt(_cursorIndexOfStudyType);
            }
            _result.setStudyType(_tmpStudyType);
            final Long _tmpReviewId;
            if (_cursor.isNull(_cursorIndexOfReviewId)) {
              _tmpReviewId = null;
            } else {
              _tmpReviewId = _cursor.getLong(_cursorIndexOfReviewId);
            }
            _result.setReviewId(_tmpReviewId);
            final Long _tmpStudyTime;
            if (_cursor.isNull(_cursorIndexOfStudyTime)) {
              _tmpStudyTime = null;
            } else {
              _tmpStudyTime = _cursor.getLong(_cursorIndexOfStudyTime);
            }
            _result.setStudyTime(_tmpStudyTime);
            final int _tmpStudyCount;
            // study_count is read with getInt directly into a primitive, with no null branch.
            _tmpStudyCount = _cursor.getInt(_cursorIndexOfStudyCount);
            _result.setStudyCount(_tmpStudyCount);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement must stay usable for the next recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this object is garbage collected, since
        // the LiveData may recompute at any time until then.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<StudyTaskModel> queryStudyTaskByReviewPlanId(long reviewPlanId, List<Integer> typeList) {
    // The SQL is built per call because the IN list needs one placeholder per element of typeList.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from study_task_table where review_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and (study_type in (");
    // typeList must not be null, since its size is read unconditionally.
    final int _inputSize = typeList.size();
    // Appends _inputSize comma-separated placeholders. For example, typeList [1, 3] gives "in
    // (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    // Placeholder 1 is the review id, followed by one per list element. For [1, 3] that is 3
    // arguments in total.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, reviewPlanId);
    // List elements are bound from index 2 upward, in the list's iteration order.
    _argIndex = 2;
    for (Integer _item : typeList) {
      // A null element is bound as SQL NULL, which cannot equal any study_type, so it matches
      // nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Unlike the LiveData methods, this reads once and holds no observer, so later table changes
    // are not reflected.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfNewWordCount = _cursor.getColumnIndexOrThrow("new_word_count");
      final int _cursorIndexOfReviewWordCount = _cursor.getColumnIndexOrThrow("review_word_count");
      final int _cursorIndexOfFinishNewWordCount = _cursor.getColumnIndexOrThrow("finish_new_word_count");
      final int _cursorIndexOfFinishReviewWordCount = _cursor.getColumnIndexOrThrow("finish_review_word_count");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfStudyType = _cursor.getColumnIndexOrThrow("study_type");
      final int _cursorIndexOfReviewId = _cursor.getColumnIndexOrThrow("review_id");
      final int _cursorIndexOfStudyTime = _cursor.getColumnIndexOrThrow("study_time");
      final int _cursorIndexOfStudyCount = _cursor.getColumnIndexOrThrow("study_count");
      // The list is presized to the row count. No matching rows gives an empty list.
      final List<StudyTaskModel> _result = new ArrayList<StudyTaskModel>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits every matching row exactly
      // once.
      while(_cursor.moveToNext()) {
        final StudyTaskModel _item;
        _item = new StudyTaskModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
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
        final Integer _tmpNewWordCount;
        if (_cursor.isNull(_cursorIndexOfNewWordCount)) {
          _tmpNewWordCount = null;
        } else {
          _tmpNewWordCount = _cursor.getInt(_cursorIndexOfNewWordCount);
        }
        _item.setNewWordCount(_tmpNewWordCount);
        final Integer _tmpReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfReviewWordCount)) {
          _tmpReviewWordCount = null;
        } else {
          _tmpReviewWordCount = _cursor.getInt(_cursorIndexOfReviewWordCount);
        }
        _item.setReviewWordCount(_tmpReviewWordCount);
        final Integer _tmpFinishNewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishNewWordCount)) {
          _tmpFinishNewWordCount = null;
        } else {
          _tmpFinishNewWordCount = _cursor.getInt(_cursorIndexOfFinishNewWordCount);
        }
        _item.setFinishNewWordCount(_tmpFinishNewWordCount);
        final Integer _tmpFinishReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishReviewWordCount)) {
          _tmpFinishReviewWordCount = null;
        } else {
          _tmpFinishReviewWordCount = _cursor.getInt(_cursorIndexOfFinishReviewWordCount);
        }
        _item.setFinishReviewWordCount(_tmpFinishReviewWordCount);
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _item.setStartTime(_tmpStartTime);
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _item.setEndTime(_tmpEndTime);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _item.setState(_tmpState);
        final Integer _tmpStudyType;
        if (_cursor.isNull(_cursorIndexOfStudyType)) {
          _tmpStudyType = null;
        } else {
          _tmpStudyType = _cursor.getInt(_cursorIndexOfStudyType);
        }
        _item.setStudyType(_tmpStudyType);
        final Long _tmpReviewId;
        if (_cursor.isNull(_cursorIndexOfReviewId)) {
          _tmpReviewId = null;
        } else {
          _tmpReviewId = _cursor.getLong(_cursorIndexOfReviewId);
        }
        _item.setReviewId(_tmpReviewId);
        final Long _tmpStudyTime;
        if (_cursor.isNull(_cursorIndexOfStudyTime)) {
          _tmpStudyTime = null;
        } else {
          _tmpStudyTime = _cursor.getLong(_cursorIndexOfStudyTime);
        }
        _item.setStudyTime(_tmpStudyTime);
        final int _tmpStudyCount;
        _tmpStudyCount = _cursor.getInt(_cursorIndexOfStudyCount);
        _item.setStudyCount(_tmpStudyCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query to the shared pool. It must not be used after this point.
      _statement.release();
    }
  }

  @Override
  public StudyTaskModel queryReviewTaskByStartTime(String userId, long minTime, long mixTime, int type, int startState, int endState) {
    // The placeholder order (user, type, time bounds, state bounds) differs from the parameter
    // order, so type is bound second even though it comes later in the signature.
    final String _sql = "select * from study_task_table where user_id= ? and study_type=? and (start_time>=? and start_time <=?) and (state >=? and state <?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // A null userId binds NULL. The comparison user_id = NULL is never true in SQL, so the method
    // then returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    // Both time bounds are inclusive. With minTime 100 and mixTime 200, tasks starting at 100 and
    // at 200 both match.
    _statement.bindLong(_argIndex, minTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, mixTime);
    _argIndex = 5;
    // The state range includes startState and excludes endState. With startState 0 and endState 2,
    // states 0 and 1 match but 2 does not.
    _statement.bindLong(_argIndex, startState);
    _argIndex = 6;
    _statement.bindLong(_argIndex, endState);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfNewWordCount = _cursor.getColumnIndexOrThrow("new_word_count");
      final int _cursorIndexOfReviewWordCount = _cursor.getColumnIndexOrThrow("review_word_count");
      final int _cursorIndexOfFinishNewWordCount = _cursor.getColumnIndexOrThrow("finish_new_word_count");
      final int _cursorIndexOfFinishReviewWordCount = _cursor.getColumnIndexOrThrow("finish_review_word_count");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfStudyType = _cursor.getColumnIndexOrThrow("study_type");
      final int _cursorIndexOfReviewId = _cursor.getColumnIndexOrThrow("review_id");
      final int _cursorIndexOfStudyTime = _cursor.getColumnIndexOrThrow("study_time");
      final int _cursorIndexOfStudyCount = _cursor.getColumnIndexOrThrow("study_count");
      final StudyTaskModel _result;
      // Only the first matching row is returned. With no ORDER BY, which one comes first when
      // several match is up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new StudyTaskModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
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
        final Integer _tmpNewWordCount;
        if (_cursor.isNull(_cursorIndexOfNewWordCount)) {
          _tmpNewWordCount = null;
        } else {
          _tmpNewWordCount = _cursor.getInt(_cursorIndexOfNewWordCount);
        }
        _result.setNewWordCount(_tmpNewWordCount);
        final Integer _tmpReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfReviewWordCount)) {
          _tmpReviewWordCount = null;
        } else {
          _tmpReviewWordCount = _cursor.getInt(_cursorIndexOfReviewWordCount);
        }
        _result.setReviewWordCount(_tmpReviewWordCount);
        final Integer _tmpFinishNewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishNewWordCount)) {
          _tmpFinishNewWordCount = null;
        } else {
          _tmpFinishNewWordCount = _cursor.getInt(_cursorIndexOfFinishNewWordCount);
        }
        _result.setFinishNewWordCount(_tmpFinishNewWordCount);
        final Integer _tmpFinishReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishReviewWordCount)) {
          _tmpFinishReviewWordCount = null;
        } else {
          _tmpFinishReviewWordCount = _cursor.getInt(_cursorIndexOfFinishReviewWordCount);
        }
        _result.setFinishReviewWordCount(_tmpFinishReviewWordCount);
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _result.setStartTime(_tmpStartTime);
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _result.setEndTime(_tmpEndTime);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _result.setState(_tmpState);
        final Integer _tmpStudyType;
        if (_cursor.isNull(_cursorIndexOfStudyType)) {
          _tmpStudyType = null;
        } else {
          _tmpStudyType = _cursor.getInt(_cursorIndexOfStudyType);
        }
        _result.setStudyType(_tmpStudyType);
        final Long _tmpReviewId;
        if (_cursor.isNull(_cursorIndexOfReviewId)) {
          _tmpReviewId = null;
        } else {
          _tmpReviewId = _cursor.getLong(_cursorIndexOfReviewId);
        }
        _result.setReviewId(_tmpReviewId);
        final Long _tmpStudyTime;
        if (_cursor.isNull(_cursorIndexOfStudyTime)) {
          _tmpStudyTime = null;
        } else {
          _tmpStudyTime = _cursor.getLong(_cursorIndexOfStudyTime);
        }
        _result.setStudyTime(_tmpStudyTime);
        final int _tmpStudyCount;
        _tmpStudyCount = _cursor.getInt(_cursorIndexOfStudyCount);
        _result.setStudyCount(_tmpStudyCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StudyTaskModel queryReviewTaskByStartTime(String userId, long reviewId, long minTime, long mixTime, int type, int startState, int endState) {
    final String _sql = "select * from study_task_table where user_id= ? and study_type=? and review_id = ?  and (start_time>=? and start_time <=?) and (state >=? and state <?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    // reviewId is placeholder 3, after type and before the time window, following the SQL text
    // rather than the signature.
    _statement.bindLong(_argIndex, reviewId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, minTime);
    _argIndex = 5;
    // Upper time bound, inclusive, as in the overload above.
    _statement.bindLong(_argIndex, mixTime);
    _argIndex = 6;
    _statement.bindLong(_argIndex, startState);
    _argIndex = 7;
    // Exclusive upper bound of the state range.
    _statement.bindLong(_argIndex, endState);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfNewWordCount = _cursor.getColumnIndexOrThrow("new_word_count");
      final int _cursorIndexOfReviewWordCount = _cursor.getColumnIndexOrThrow("review_word_count");
      final int _cursorIndexOfFinishNewWordCount = _cursor.getColumnIndexOrThrow("finish_new_word_count");
      final int _cursorIndexOfFinishReviewWordCount = _cursor.getColumnIndexOrThrow("finish_review_word_count");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfStudyType = _cursor.getColumnIndexOrThrow("study_type");
      final int _cursorIndexOfReviewId = _cursor.getColumnIndexOrThrow("review_id");
      final int _cursorIndexOfStudyTime = _cursor.getColumnIndexOrThrow("study_time");
      final int _cursorIndexOfStudyCount = _cursor.getColumnIndexOrThrow("study_count");
      final StudyTaskModel _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyTaskModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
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
        final Integer _tmpNewWordCount;
        if (_cursor.isNull(_cursorIndexOfNewWordCount)) {
          _tmpNewWordCount = null;
        } else {
          _tmpNewWordCount = _cursor.getInt(_cursorIndexOfNewWordCount);
        }
        _result.setNewWordCount(_tmpNewWordCount);
        final Integer _tmpReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfReviewWordCount)) {
          _tmpReviewWordCount = null;
        } else {
          _tmpReviewWordCount = _cursor.getInt(_cursorIndexOfReviewWordCount);
        }
        _result.setReviewWordCount(_tmpReviewWordCount);
        final Integer _tmpFinishNewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishNewWordCount)) {
          _tmpFinishNewWordCount = null;
        } else {
          _tmpFinishNewWordCount = _cursor.getInt(_cursorIndexOfFinishNewWordCount);
        }
        _result.setFinishNewWordCount(_tmpFinishNewWordCount);
        final Integer _tmpFinishReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishReviewWordCount)) {
          _tmpFinishReviewWordCount = null;
        } else {
          _tmpFinishReviewWordCount = _cursor.getInt(_cursorIndexOfFinishReviewWordCount);
        }
        _result.setFinishReviewWordCount(_tmpFinishReviewWordCount);
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _result.setStartTime(_tmpStartTime);
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _result.setEndTime(_tmpEndTime);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _result.setState(_tmpState);
        final Integer _tmpStudyType;
        if (_cursor.isNull(_cursorIndexOfStudyType)) {
          _tmpStudyType = null;
        } else {
          _tmpStudyType = _cursor.getInt(_cursorIndexOfStudyType);
        }
        _result.setStudyType(_tmpStudyType);
        final Long _tmpReviewId;
        if (_cursor.isNull(_cursorIndexOfReviewId)) {
          _tmpReviewId = null;
        } else {
          _tmpReviewId = _cursor.getLong(_cursorIndexOfReviewId);
        }
        _result.setReviewId(_tmpReviewId);
        final Long _tmpStudyTime;
        if (_cursor.isNull(_cursorIndexOfStudyTime)) {
          _tmpStudyTime = null;
        } else {
          _tmpStudyTime = _cursor.getLong(_cursorIndexOfStudyTime);
        }
        _result.setStudyTime(_tmpStudyTime);
        final int _tmpStudyCount;
        _tmpStudyCount = _cursor.getInt(_cursorIndexOfStudyCount);
        _result.setStudyCount(_tmpStudyCount);
      } else {
        // No row matching all seven conditions gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<StudyTaskModel> queryStudyTaskByStartTimeLiveData(String userId, long bookId, long unitId, long minTime, long mixTime, int type, int startState, int endState) {
    // Eight placeholders in the order user, type, book, unit, time window, then state range.
    final String _sql = "select * from study_task_table where user_id = ? and study_type=? and book_id= ? and unit_id=? and (start_time>=? and start_time <=?) and (state >=? and state <?)";
    // Bound once and held until the LiveData is finalized, so all later recomputes use these same
    // arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, unitId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, minTime);
    _argIndex = 6;
    _statement.bindLong(_argIndex, mixTime);
    _argIndex = 7;
    _statement.bindLong(_argIndex, startState);
    _argIndex = 8;
    _statement.bindLong(_argIndex, endState);
    return new ComputableLiveData<StudyTaskModel>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected StudyTaskModel compute() {
        // The invalidation observer is registered lazily on the first background compute, not when
        // this method returns.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("study_task_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Weak registration, so the listener goes away along with this LiveData instead of being
          // held by the database.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
          final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
          final int _cursorIndexOfNewWordCount = _cursor.getColumnIndexOrThrow("new_word_count");
          final int _cursorIndexOfReviewWordCount = _cursor.getColumnIndexOrThrow("review_word_count");
          final int _cursorIndexOfFinishNewWordCount = _cursor.getColumnIndexOrThrow("finish_new_word_count");
          final int _cursorIndexOfFinishReviewWordCount = _cursor.getColumnIndexOrThrow("finish_review_word_count");
          final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
          final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final int _cursorIndexOfStudyType = _cursor.getColumnIndexOrThrow("study_type");
          final int _cursorIndexOfReviewId = _cursor.getColumnIndexOrThrow("review_id");
          final int _cursorIndexOfStudyTime = _cursor.getColumnIndexOrThrow("study_time");
          final int _cursorIndexOfStudyCount = _cursor.getColumnIndexOrThrow("study_count");
          final StudyTaskModel _result;
          // An empty result sets the LiveData value to null.
          if(_cursor.moveToFirst()) {
            _result = new StudyTaskModel();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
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
            final Integer _tmpNewWordCount;
            if (_cursor.isNull(_cursorIndexOfNewWordCount)) {
              _tmpNewWordCount = null;
            } else {
              _tmpNewWordCount = _cursor.getInt(_cursorIndexOfNewWordCount);
            }
            _result.setNewWordCount(_tmpNewWordCount);
            final Integer _tmpReviewWordCount;
            if (_cursor.isNull(_cursorIndexOfReviewWordCount)) {
              _tmpReviewWordCount = null;
            } else {
              _tmpReviewWordCount = _cursor.getInt(_cursorIndexOfReviewWordCount);
            }
            _result.setReviewWordCount(_tmpReviewWordCount);
            final Integer _tmpFinishNewWordCount;
            if (_cursor.isNull(_cursorIndexOfFinishNewWordCount)) {
              _tmpFinishNewWordCount = null;
            } else {
              _tmpFinishNewWordCount = _cursor.getInt(_cursorIndexOfFinishNewWordCount);
            }
            _result.setFinishNewWordCount(_tmpFinishNewWordCount);
            final Integer _tmpFinishReviewWordCount;
            if (_cursor.isNull(_cursorIndexOfFinishReviewWordCount)) {
              _tmpFinishReviewWordCount = null;
            } else {
              _tmpFinishReviewWordCount = _cursor.getInt(_cursorIndexOfFinishReviewWordCount);
            }
            _result.setFinishReviewWordCount(_tmpFinishReviewWordCount);
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            _result.setStartTime(_tmpStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            _result.setEndTime(_tmpEndTime);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _result.setState(_tmpState);
            final Integer _tmpStudyType;
            if (_cursor.isNull(_cursorIndexOfStudyType)) {
              _tmpStudyType = null;
            } else {
              _tmpStudyType = _cursor.getInt(_cursorIndexOfStudyType);
            }
            _result.setStudyType(_tmpStudyType);
            final Long _tmpReviewId;
            if (_cursor.isNull(_cursorIndexOfReviewId)) {
              _tmpReviewId = null;
            } else {
              _tmpReviewId = _cursor.getLong(_cursorIndexOfReviewId);
            }
            _result.setReviewId(_tmpReviewId);
            final Long _tmpStudyTime;
            if (_cursor.isNull(_cursorIndexOfStudyTime)) {
              _tmpStudyTime = null;
            } else {
              _tmpStudyTime = _cursor.getLong(_cursorIndexOfStudyTime);
            }
            _result.setStudyTime(_tmpStudyTime);
            final int _tmpStudyCount;
            _tmpStudyCount = _cursor.getInt(_cursorIndexOfStudyCount);
            _result.setStudyCount(_tmpStudyCount);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each compute. The statement stays bound for the next one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the held query to the pool once the LiveData object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public StudyTaskModel queryStudyTaskByStartTime(String userId, long bookId, long unitId, long reviewId, long minTime, long maxTime, int type, int startState, int endState) {
    final String _sql = "select * from study_task_table where user_id = ? and study_type = ? and book_id = ? and unit_id = ? and review_id = ? and (start_time>=? and start_time <=?) and (state >=? and state <?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, unitId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, reviewId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, minTime);
    _argIndex = 7;
    // maxTime is the inclusive upper limit on start_time.
    _statement.bindLong(_argIndex, maxTime);
    _argIndex = 8;
    _statement.bindLong(_argIndex, startState);
    _argIndex = 9;
    // endState is excluded. For example, startState 1 and endState 3 match states 1 and 2.
    _statement.bindLong(_argIndex, endState);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("book_id");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfNewWordCount = _cursor.getColumnIndexOrThrow("new_word_count");
      final int _cursorIndexOfReviewWordCount = _cursor.getColumnIndexOrThrow("review_word_count");
      final int _cursorIndexOfFinishNewWordCount = _cursor.getColumnIndexOrThrow("finish_new_word_count");
      final int _cursorIndexOfFinishReviewWordCount = _cursor.getColumnIndexOrThrow("finish_review_word_count");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfStudyType = _cursor.getColumnIndexOrThrow("study_type");
      final int _cursorIndexOfReviewId = _cursor.getColumnIndexOrThrow("review_id");
      final int _cursorIndexOfStudyTime = _cursor.getColumnIndexOrThrow("study_time");
      final int _cursorIndexOfStudyCount = _cursor.getColumnIndexOrThrow("study_count");
      final StudyTaskModel _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyTaskModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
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
        final Integer _tmpNewWordCount;
        if (_cursor.isNull(_cursorIndexOfNewWordCount)) {
          _tmpNewWordCount = null;
        } else {
          _tmpNewWordCount = _cursor.getInt(_cursorIndexOfNewWordCount);
        }
        _result.setNewWordCount(_tmpNewWordCount);
        final Integer _tmpReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfReviewWordCount)) {
          _tmpReviewWordCount = null;
        } else {
          _tmpReviewWordCount = _cursor.getInt(_cursorIndexOfReviewWordCount);
        }
        _result.setReviewWordCount(_tmpReviewWordCount);
        final Integer _tmpFinishNewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishNewWordCount)) {
          _tmpFinishNewWordCount = null;
        } else {
          _tmpFinishNewWordCount = _cursor.getInt(_cursorIndexOfFinishNewWordCount);
        }
        _result.setFinishNewWordCount(_tmpFinishNewWordCount);
        final Integer _tmpFinishReviewWordCount;
        if (_cursor.isNull(_cursorIndexOfFinishReviewWordCount)) {
          _tmpFinishReviewWordCount = null;
        } else {
          _tmpFinishReviewWordCount = _cursor.getInt(_cursorIndexOfFinishReviewWordCount);
        }
        _result.setFinishReviewWordCount(_tmpFinishReviewWordCount);
        final Long _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        }
        _result.setStartTime(_tmpStartTime);
        final Long _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        }
        _result.setEndTime(_tmpEndTime);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _result.setState(_tmpState);
        final Integer _tmpStudyType;
        if (_cursor.isNull(_cursorIndexOfStudyType)) {
          _tmpStudyType = null;
        } else {
          _tmpStudyType = _cursor.getInt(_cursorIndexOfStudyType);
        }
        _result.setStudyType(_tmpStudyType);
        final Long _tmpReviewId;
        if (_cursor.isNull(_cursorIndexOfReviewId)) {
          _tmpReviewId = null;
        } else {
          _tmpReviewId = _cursor.getLong(_cursorIndexOfReviewId);
        }
        _result.setReviewId(_tmpReviewId);
        final Long _tmpStudyTime;
        if (_cursor.isNull(_cursorIndexOfStudyTime)) {
          _tmpStudyTime = null;
        } else {
          _tmpStudyTime = _cursor.getLong(_cursorIndexOfStudyTime);
        }
        _result.setStudyTime(_tmpStudyTime);
        final int _tmpStudyCount;
        _tmpStudyCount = _cursor.getInt(_cursorIndexOfStudyCount);
        _result.setStudyCount(_tmpStudyCount);
      } else {
        // No task satisfies all nine conditions.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer queryStudyTaskByStartTimeCount(String userId, long minTime, long mixTime, int type) {
    // count(id) counts rows whose id is not NULL. With minTime 100 and mixTime 200, tasks starting
    // at 100, 150 and 200 give 3.
    final String _sql = "select count(id) from study_task_table where user_id = ? and study_type=?  and (start_time>=? and start_time <=?) order by state desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, minTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, mixTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      // An aggregate without GROUP BY yields one row, so the count is read from column 0 of that
      // row.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateFinishReviewWordCount(long taskId, int finishReviewWordCount) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFinishReviewWordCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The count goes to placeholder 1 and the id to placeholder 2, matching the SQL rather than
      // the parameter order.
      _stmt.bindLong(_argIndex, finishReviewWordCount);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskId);
      // The affected-row count is discarded. An id that matches no row changes nothing and raises
      // no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction lets Room's invalidation tracker see the table change, so open
      // LiveData queries reload.
      __db.endTransaction();
      // Released after the transaction ends, so the next caller can reuse the compiled statement.
      __preparedStmtOfUpdateFinishReviewWordCount.release(_stmt);
    }
  }

  @Override
  public void updateFinishNewWordCount(long taskId, int finishNewWordCount) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFinishNewWordCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, finishNewWordCount);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, taskId);
      // Updates at most the row with this id. If nothing matches, the call does nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFinishNewWordCount.release(_stmt);
    }
  }

  @Override
  public void updateStudyTaskState(long taskId, int state, long endTime, long studyTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStudyTaskState.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, endTime);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, studyTime);
      _argIndex = 4;
      // The id is bound last, at placeholder 4, after the three new values.
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStudyTaskState.release(_stmt);
    }
  }

  @Override
  public Long addOrUpdateStudyTask(StudyTaskModel studyTask) {
    __db.beginTransaction();
    try {
      // If binding or the insert throws, setTransactionSuccessful is skipped and endTransaction
      // rolls the write back.
      long _result = __insertionAdapterOfStudyTaskModel.insertAndReturnId(studyTask);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStudyTaskByTaskId(long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudyTaskByTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStudyTaskByTaskId.release(_stmt);
    }
  }

  @Override
  public void deleteReviewTasks(String userId, long reviewPlanId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReviewTasks.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null userId binds NULL, which equals no user_id, so the delete removes nothing.
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, reviewPlanId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReviewTasks.release(_stmt);
    }
  }

  @Override
  public void deleteStudyTask() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudyTask.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStudyTask.release(_stmt);
    }
  }
}

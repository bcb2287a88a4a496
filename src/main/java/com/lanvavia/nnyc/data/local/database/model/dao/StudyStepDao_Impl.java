/*
 * Persists StudyStepModel rows in study_step_table and reads them back, all through the one
 * RoomDatabase passed to the constructor. The constructor builds four reusable statement holders
 * once: an INSERT OR REPLACE adapter, an UPDATE OR ABORT adapter keyed on id, and two DELETE
 * statements, one filtered by task_id and one unfiltered. Each write method runs in its own
 * transaction, which is marked successful only after the statement returns, so a thrown exception
 * leaves it to be rolled back by endTransaction. Each read binds its arguments to a pooled query,
 * copies all sixteen columns into a new model, then closes the cursor and releases the query.
 */
package com.lanvavia.nnyc.data.local.database.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lanvavia.nnyc.data.local.database.model.StudyStepModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state besides the database and the four statement holders, all final and
 * assigned once in the constructor; every query method creates its own cursor and model objects.
 */
public class StudyStepDao_Impl implements StudyStepDao {
  /**
   * The database every adapter and statement below is built from, and on which every transaction
   * in this class begins and ends.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole model with the insert statement returned by its createQuery, reusing that
   * compiled statement across calls instead of preparing it again for each insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStudyStepModel;

  /**
   * Writes every column of a model over the row whose id equals the model's own id; the bind
   * method below explains why that id is bound twice.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStudyStepModel;

  /**
   * Shared compiled delete for one task's rows; each use must acquire it and hand it back with
   * release, as deleteStudyStepByTaskId does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStudyStepByTaskId;

  /**
   * Shared compiled delete with no WHERE clause, so executing it empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStudyStep;

  /**
   * Only builds the statement holders and runs no SQL itself; the query strings are supplied
   * through each holder's createQuery.
   */
  public StudyStepDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStudyStepModel = new EntityInsertionAdapter<StudyStepModel>(__db) {
      @Override
      public String createQuery() {
        // The column list order fixes the placeholder numbers that bind uses: id is 1, task_id is
        // 2, and so on up to time at 16. With OR REPLACE, a new row that collides with an existing
        // one on a unique or primary key constraint makes SQLite delete the old row and insert
        // this one. That is how addOrUpdateStudyStep serves both for new steps and for existing
        // ones.
        return "INSERT OR REPLACE INTO `study_step_table`(`id`,`task_id`,`study_id`,`word_id`,`word`,`word_type`,`step_type`,`question_type`,`question`,`operate`,`answer`,`rule`,`listen_score`,`error_count`,`state`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the sixteen placeholders in column order. Each boxed field is checked for null so a
      // missing value is stored as SQL NULL instead of failing on unboxing. The word, step,
      // question, operate, answer and rule fields use bindString; the ids, word_type and time use
      // bindLong.
      @Override
      public void bind(SupportSQLiteStatement stmt, StudyStepModel value) {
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
        if (value.getStudyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getStudyId());
        }
        if (value.getWordId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getWordId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWord());
        }
        if (value.getWordType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getWordType());
        }
        if (value.getStepType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStepType());
        }
        if (value.getQuestionType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuestionType());
        }
        if (value.getQuestion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getQuestion());
        }
        if (value.getOperate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOperate());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAnswer());
        }
        if (value.getRule() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRule());
        }
        // listen_score, error_count and state go straight into placeholders 13 to 15 with no null
        // branch, unlike the boxed fields above; a model with an error count of 3 stores 3 in
        // column 14.
        stmt.bindLong(13, value.getListenScore());
        stmt.bindLong(14, value.getErrorCount());
        stmt.bindLong(15, value.getState());
        // time, like the ids, is a nullable Long, so a model with no time stores NULL in column 16
        // rather than zero.
        if (value.getTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getTime());
        }
      }
    };
    this.__updateAdapterOfStudyStepModel = new EntityDeletionOrUpdateAdapter<StudyStepModel>(__db) {
      @Override
      public String createQuery() {
        // Sets all sixteen columns, id included, on the row matched by the seventeenth
        // placeholder. OR ABORT means a constraint violation, such as a new value clashing with a
        // unique column, fails this statement with an exception and backs out its changes, instead
        // of replacing the other row as the insert does.
        return "UPDATE OR ABORT `study_step_table` SET `id` = ?,`task_id` = ?,`study_id` = ?,`word_id` = ?,`word` = ?,`word_type` = ?,`step_type` = ?,`question_type` = ?,`question` = ?,`operate` = ?,`answer` = ?,`rule` = ?,`listen_score` = ?,`error_count` = ?,`state` = ?,`time` = ? WHERE `id` = ?";
      }

      // Placeholders 1 to 16 mirror the insert's bind exactly, in the same column order, so a
      // change to the column list must be made in both bind methods and both query strings.
      @Override
      public void bind(SupportSQLiteStatement stmt, StudyStepModel value) {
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
        if (value.getStudyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getStudyId());
        }
        if (value.getWordId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getWordId());
        }
        if (value.getWord() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWord());
        }
        if (value.getWordType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getWordType());
        }
        if (value.getStepType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStepType());
        }
        if (value.getQuestionType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuestionType());
        }
        if (value.getQuestion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getQuestion());
        }
        if (value.getOperate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOperate());
        }
        if (value.getAnswer() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAnswer());
        }
        if (value.getRule() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRule());
        }
        stmt.bindLong(13, value.getListenScore());
        stmt.bindLong(14, value.getErrorCount());
        stmt.bindLong(15, value.getState());
        if (value.getTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getTime());
        }
        // The id is bound a second time, for the WHERE clause. With id 42 the statement reads SET
        // id = 42 ... WHERE id = 42, so the row keeps its key and only the other columns change. A
        // null id binds NULL here, and id = NULL is never true in SQL, so no row is updated and no
        // error is raised.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getId());
        }
      }
    };
    // Takes one argument, task_id, at placeholder 1; for taskId 7 it removes every step whose
    // task_id is 7 and leaves the rows of all other tasks.
    this.__preparedStmtOfDeleteStudyStepByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from study_step_table where task_id = ?";
        return _query;
      }
    };
    // Unlike the task-scoped delete, this statement takes no arguments and removes every row of
    // the table.
    this.__preparedStmtOfDeleteStudyStep = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from study_step_table";
        return _query;
      }
    };
  }

  /**
   * Inserts the model or, on a key conflict, replaces the stored row with it. The single insert
   * runs in its own transaction: setTransactionSuccessful is reached only if insert returns. If
   * insert throws, endTransaction in the finally block rolls the transaction back and the
   * exception still reaches the caller.
   */
  @Override
  public void addOrUpdateStudyStep(StudyStepModel stepModel) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudyStepModel.insert(stepModel);
      // Must come after the write and before endTransaction; without this call, endTransaction
      // would discard the insert.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row whose id matches the model's id. A model whose id matches no row
   * changes nothing and raises no error, because the row count that handle returns is not passed
   * back to the caller.
   */
  @Override
  public void updateStudyStep(StudyStepModel stepModel) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStudyStepModel.handle(stepModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each model in the list with the same statement inside one transaction. If any update
   * throws, the updates before it in the list are rolled back too, so none of the batch is kept.
   * An empty list opens and commits a transaction that changes nothing.
   */
  @Override
  public void updateStudySteps(List<StudyStepModel> stepModels) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStudyStepModel.handleMultiple(stepModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every step belonging to one task. The shared statement is acquired before the
   * transaction begins and released in the finally block after the transaction ends.
   */
  @Override
  public void deleteStudyStepByTaskId(long taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudyStepByTaskId.acquire();
    __db.beginTransaction();
    try {
      // Placeholder numbering starts at 1, matching the single ? in the delete query.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, taskId);
      // The number of deleted rows is returned here but ignored, so deleting a task that has no
      // steps is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Sits in finally after endTransaction, so a failed delete still returns the shared
      // statement for the next acquire.
      __preparedStmtOfDeleteStudyStepByTaskId.release(_stmt);
    }
  }

  /**
   * Empties study_step_table in one transaction, using the same acquire, execute, end and release
   * order as the task-scoped delete; the rows of every task are removed.
   */
  @Override
  public void deleteStudyStep() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStudyStep.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStudyStep.release(_stmt);
    }
  }

  /**
   * Finds one step of a word within a task by its step type, or returns null when none matches;
   * all three conditions must hold. There is no ORDER BY, so when several rows match, SQLite
   * decides which comes first, and only that first row is returned.
   */
  @Override
  public StudyStepModel queryWordStepByStepType(long taskId, long wordId, String stepType) {
    final String _sql = "select * from study_step_table where task_id = ? and word_id = ? and step_type = ?";
    // Takes a query object from a shared pool, sized for three arguments; it is released in the
    // finally block below so the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, wordId);
    _argIndex = 3;
    // A null stepType is bound as SQL NULL, and step_type = NULL never evaluates true. So a null
    // argument makes the query match no rows and the method return null; it does not select rows
    // whose step_type is NULL.
    if (stepType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stepType);
    }
    // The query runs outside any transaction; the cursor is closed and the statement released in
    // the finally block, whether mapping succeeds or throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read, and reused for every
      // field. getColumnIndexOrThrow throws IllegalArgumentException if the result lacks one of
      // the sixteen names, so a renamed column fails here instead of reading the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfStudyId = _cursor.getColumnIndexOrThrow("study_id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
      final int _cursorIndexOfStepType = _cursor.getColumnIndexOrThrow("step_type");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("question_type");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
      final int _cursorIndexOfOperate = _cursor.getColumnIndexOrThrow("operate");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
      final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final StudyStepModel _result;
      // moveToFirst is false for an empty result, which takes the else branch and returns null
      // rather than an empty model.
      if(_cursor.moveToFirst()) {
        _result = new StudyStepModel();
        final Long _tmpId;
        // Nullable integer columns are checked with isNull first, so SQL NULL becomes a null Long
        // instead of a number. For example, a row whose study_id is NULL yields a model whose
        // getStudyId() is null.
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
        final Long _tmpStudyId;
        if (_cursor.isNull(_cursorIndexOfStudyId)) {
          _tmpStudyId = null;
        } else {
          _tmpStudyId = _cursor.getLong(_cursorIndexOfStudyId);
        }
        _result.setStudyId(_tmpStudyId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _result.setWordId(_tmpWordId);
        final String _tmpWord;
        // String columns are read with getString directly, without the isNull branch that the
        // numeric fields have.
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _result.setWord(_tmpWord);
        final Integer _tmpWordType;
        if (_cursor.isNull(_cursorIndexOfWordType)) {
          _tmpWordType = null;
        } else {
          // word_type is the one nullable column mapped to Integer rather than Long, so it is read
          // with getInt.
          _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
        }
        _result.setWordType(_tmpWordType);
        final String _tmpStepType;
        _tmpStepType = _cursor.getString(_cursorIndexOfStepType);
        _result.setStepType(_tmpStepType);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _result.setQuestionType(_tmpQuestionType);
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        _result.setQuestion(_tmpQuestion);
        final String _tmpOperate;
        _tmpOperate = _cursor.getString(_cursorIndexOfOperate);
        _result.setOperate(_tmpOperate);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _result.setAnswer(_tmpAnswer);
        final String _tmpRule;
        _tmpRule = _cursor.getString(_cursorIndexOfRule);
        _result.setRule(_tmpRule);
        final int _tmpListenScore;
        // listen_score, error_count and state map to primitive ints with no null check, so the
        // model never holds null for these three fields.
        _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        _result.setListenScore(_tmpListenScore);
        final int _tmpErrorCount;
        _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
        _result.setErrorCount(_tmpErrorCount);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query then released on every path out of the try,
      // including an exception from a column lookup.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same lookup and mapping as queryWordStepByStepType, but the third filter is the row id.
   * Because all three filters are required, a step stored under another task or word is not
   * returned. For example, id 12 with taskId 3 finds nothing if row 12 belongs to task 4.
   */
  @Override
  public StudyStepModel queryWordStepByStepId(long taskId, long wordId, long stepId) {
    final String _sql = "select * from study_step_table where task_id = ? and word_id = ? and id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, wordId);
    _argIndex = 3;
    // stepId is a primitive long, so unlike the string-typed lookup there is no null branch, and
    // every call binds three numbers.
    _statement.bindLong(_argIndex, stepId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfStudyId = _cursor.getColumnIndexOrThrow("study_id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
      final int _cursorIndexOfStepType = _cursor.getColumnIndexOrThrow("step_type");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("question_type");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
      final int _cursorIndexOfOperate = _cursor.getColumnIndexOrThrow("operate");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
      final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final StudyStepModel _result;
      // As in the step-type lookup, an empty result returns null, and if more than one row
      // matched, only the first would be mapped.
      if(_cursor.moveToFirst()) {
        _result = new StudyStepModel();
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
        final Long _tmpStudyId;
        if (_cursor.isNull(_cursorIndexOfStudyId)) {
          _tmpStudyId = null;
        } else {
          _tmpStudyId = _cursor.getLong(_cursorIndexOfStudyId);
        }
        _result.setStudyId(_tmpStudyId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _result.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _result.setWord(_tmpWord);
        final Integer _tmpWordType;
        if (_cursor.isNull(_cursorIndexOfWordType)) {
          _tmpWordType = null;
        } else {
          _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
        }
        _result.setWordType(_tmpWordType);
        final String _tmpStepType;
        _tmpStepType = _cursor.getString(_cursorIndexOfStepType);
        _result.setStepType(_tmpStepType);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _result.setQuestionType(_tmpQuestionType);
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        _result.setQuestion(_tmpQuestion);
        final String _tmpOperate;
        _tmpOperate = _cursor.getString(_cursorIndexOfOperate);
        _result.setOperate(_tmpOperate);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _result.setAnswer(_tmpAnswer);
        final String _tmpRule;
        _tmpRule = _cursor.getString(_cursorIndexOfRule);
        _result.setRule(_tmpRule);
        final int _tmpListenScore;
        _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        _result.setListenScore(_tmpListenScore);
        final int _tmpErrorCount;
        _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
        _result.setErrorCount(_tmpErrorCount);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result.setState(_tmpState);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every step of a task that has the given step type, possibly across several words. A
   * null stepType matches nothing, as in queryWordStepByStepType, and yields an empty list; the
   * list itself is never null because it is created before the loop.
   */
  @Override
  public List<StudyStepModel> queryWordStepsByStepType(long taskId, String stepType) {
    final String _sql = "select * from study_step_table where task_id = ? and step_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    if (stepType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stepType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfStudyId = _cursor.getColumnIndexOrThrow("study_id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
      final int _cursorIndexOfStepType = _cursor.getColumnIndexOrThrow("step_type");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("question_type");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
      final int _cursorIndexOfOperate = _cursor.getColumnIndexOrThrow("operate");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
      final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      // The list is presized to the cursor's row count, so for a task with five matching steps it
      // starts with capacity five and the loop adds exactly five models.
      final List<StudyStepModel> _result = new ArrayList<StudyStepModel>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and the
      // loop ends after the last row; an empty cursor skips the loop entirely.
      while(_cursor.moveToNext()) {
        final StudyStepModel _item;
        // A fresh model is created for each row, so no two list entries share an object and a
        // caller can change one without affecting the others.
        _item = new StudyStepModel();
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
        final Long _tmpStudyId;
        if (_cursor.isNull(_cursorIndexOfStudyId)) {
          _tmpStudyId = null;
        } else {
          _tmpStudyId = _cursor.getLong(_cursorIndexOfStudyId);
        }
        _item.setStudyId(_tmpStudyId);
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
        final Integer _tmpWordType;
        if (_cursor.isNull(_cursorIndexOfWordType)) {
          _tmpWordType = null;
        } else {
          _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
        }
        _item.setWordType(_tmpWordType);
        final String _tmpStepType;
        _tmpStepType = _cursor.getString(_cursorIndexOfStepType);
        _item.setStepType(_tmpStepType);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item.setQuestionType(_tmpQuestionType);
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        _item.setQuestion(_tmpQuestion);
        final String _tmpOperate;
        _tmpOperate = _cursor.getString(_cursorIndexOfOperate);
        _item.setOperate(_tmpOperate);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpRule;
        _tmpRule = _cursor.getString(_cursorIndexOfRule);
        _item.setRule(_tmpRule);
        final int _tmpListenScore;
        _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        _item.setListenScore(_tmpListenScore);
        final int _tmpErrorCount;
        _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
        _item.setErrorCount(_tmpErrorCount);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        // Rows are added in cursor order, which, with no ORDER BY, is whatever order SQLite
        // returns them in.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as queryWordStepsByStepType but filters on question_type instead of step_type; a null
   * questionType likewise matches no rows and returns an empty list.
   */
  @Override
  public List<StudyStepModel> queryWordStepsByQuestionType(long taskId, String questionType) {
    final String _sql = "select * from study_step_table where task_id = ? and question_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    // Null is bound rather than rejected, so a missing question type produces an empty result
    // instead of an exception.
    if (questionType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, questionType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfStudyId = _cursor.getColumnIndexOrThrow("study_id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
      final int _cursorIndexOfStepType = _cursor.getColumnIndexOrThrow("step_type");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("question_type");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
      final int _cursorIndexOfOperate = _cursor.getColumnIndexOrThrow("operate");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
      final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final List<StudyStepModel> _result = new ArrayList<StudyStepModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudyStepModel _item;
        _item = new StudyStepModel();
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
        final Long _tmpStudyId;
        if (_cursor.isNull(_cursorIndexOfStudyId)) {
          _tmpStudyId = null;
        } else {
          _tmpStudyId = _cursor.getLong(_cursorIndexOfStudyId);
        }
        _item.setStudyId(_tmpStudyId);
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
        final Integer _tmpWordType;
        if (_cursor.isNull(_cursorIndexOfWordType)) {
          _tmpWordType = null;
        } else {
          _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
        }
        _item.setWordType(_tmpWordType);
        final String _tmpStepType;
        _tmpStepType = _cursor.getString(_cursorIndexOfStepType);
        _item.setStepType(_tmpStepType);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item.setQuestionType(_tmpQuestionType);
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        _item.setQuestion(_tmpQuestion);
        final String _tmpOperate;
        _tmpOperate = _cursor.getString(_cursorIndexOfOperate);
        _item.setOperate(_tmpOperate);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpRule;
        _tmpRule = _cursor.getString(_cursorIndexOfRule);
        _item.setRule(_tmpRule);
        final int _tmpListenScore;
        _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        _item.setListenScore(_tmpListenScore);
        final int _tmpErrorCount;
        _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
        _item.setErrorCount(_tmpErrorCount);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every step of a task regardless of word, step type or question type; a task with no
   * steps yields an empty list, never null.
   */
  @Override
  public List<StudyStepModel> queryStudyWordSteps(long taskId) {
    final String _sql = "select * from study_step_table where task_id = ?";
    // Only one placeholder here, so the pooled query is acquired with an argument count of one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
      final int _cursorIndexOfStudyId = _cursor.getColumnIndexOrThrow("study_id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
      final int _cursorIndexOfStepType = _cursor.getColumnIndexOrThrow("step_type");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("question_type");
      final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
      final int _cursorIndexOfOperate = _cursor.getColumnIndexOrThrow("operate");
      final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
      final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
      final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      // This is the widest read in the class: every row of the task is loaded into memory at once
      // before the cursor is closed.
      final List<StudyStepModel> _result = new ArrayList<StudyStepModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudyStepModel _item;
        _item = new StudyStepModel();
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
        final Long _tmpStudyId;
        if (_cursor.isNull(_cursorIndexOfStudyId)) {
          _tmpStudyId = null;
        } else {
          _tmpStudyId = _cursor.getLong(_cursorIndexOfStudyId);
        }
        _item.setStudyId(_tmpStudyId);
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
        final Integer _tmpWordType;
        if (_cursor.isNull(_cursorIndexOfWordType)) {
          _tmpWordType = null;
        } else {
          _tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
        }
        _item.setWordType(_tmpWordType);
        final String _tmpStepType;
        _tmpStepType = _cursor.getString(_cursorIndexOfStepType);
        _item.setStepType(_tmpStepType);
        final String _tmpQuestionType;
        _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
        _item.setQuestionType(_tmpQuestionType);
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        _item.setQuestion(_tmpQuestion);
        final String _tmpOperate;
        _tmpOperate = _cursor.getString(_cursorIndexOfOperate);
        _item.setOperate(_tmpOperate);
        final String _tmpAnswer;
        _tmpAnswer = _cursor.getString(_cursorIndexOfAnswer);
        _item.setAnswer(_tmpAnswer);
        final String _tmpRule;
        _tmpRule = _cursor.getString(_cursorIndexOfRule);
        _item.setRule(_tmpRule);
        final int _tmpListenScore;
        _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        _item.setListenScore(_tmpListenScore);
        final int _tmpErrorCount;
        _tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
        _item.setErrorCount(_tmpErrorCount);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

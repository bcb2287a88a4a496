/*
 * Stores and reads StudyTurnModel rows in study_turn_table through Room adapters and reusable
 * statements that all share one RoomDatabase. The constructor builds four pieces: an
 * insert-or-replace adapter, an update adapter matched on id, and two delete statements. Each
 * write method runs its statement inside a transaction on __db, and the transaction commits only
 * if the statement returns without throwing. The two query methods return the rows of one task in
 * ascending id order, and the second also limits them to a half-open status range. Both map each
 * cursor row field by field into a new model, so the binding order, the SQL column lists and the
 * cursor reads must stay in step whenever a column changes.
 */
package com.lanvavia.nnyc.data.local.database.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lanvavia.nnyc.data.local.database.model.StudyTurnModel;

import java.util.ArrayList;
import java.util.List;

public class StudyTurnDao_Impl implements StudyTurnDao{

	/**
	 * Every adapter and statement below is created against this database, and every transaction,
	 * query and cursor in this class goes through it.
	 */
	private final RoomDatabase __db;

	/**
	 * Used only by addOrUpdateTurnStep. It binds all fifteen columns of a model into the INSERT OR
	 * REPLACE statement returned by createQuery.
	 */
	private final EntityInsertionAdapter __insertionAdapterOfStudyTurnModel;

	/**
	 * Used only by updateTurnSteps. It binds sixteen placeholders: the fifteen column values
	 * followed by the id used in the WHERE clause.
	 */
	private final EntityDeletionOrUpdateAdapter __updateAdapterOfStudyTurnModel;

	/**
	 * Reusable delete statement. Callers acquire it and must release it in a finally block so that
	 * later calls can reuse it.
	 */
	private final SharedSQLiteStatement __preparedStmtOfDeleteTurnStepsByTaskId;

	private final SharedSQLiteStatement __preparedStmtOfDeleteTurnSteps;

	public StudyTurnDao_Impl(RoomDatabase __db){
		this.__db = __db;
		this.__insertionAdapterOfStudyTurnModel = new EntityInsertionAdapter<StudyTurnModel>(__db){
			@Override
			public String createQuery(){
				// With OR REPLACE, if the new row breaks a uniqueness constraint, SQLite removes
				// the conflicting row and inserts this one. Saving a model whose key already
				// exists therefore replaces that row instead of failing.
				return "INSERT OR REPLACE INTO `study_turn_table`(`id`,`task_id`,`step_id`,`word_id`,`word`,`word_type`,`step_type`,`status`,`question_type`,`question`,`operate`,`answer`,`rule`,`listen_score`,`error_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt,final StudyTurnModel value){
				if(value.getId() == null){
					stmt.bindNull(1);
				}else{
					stmt.bindLong(1, value.getId());
				}
				if(value.getTaskId() == null){
					stmt.bindNull(2);
				}else{
					stmt.bindLong(2, value.getTaskId());
				}
				if(value.getStepId() == null){
					stmt.bindNull(3);
				}else{
					stmt.bindLong(3, value.getStepId());
				}
				if(value.getWordId() == null){
					stmt.bindNull(4);
				}else{
					stmt.bindLong(4, value.getWordId());
				}
				if(value.getWord() == null){
					stmt.bindNull(5);
				}else{
					stmt.bindString(5, value.getWord());
				}
				if(value.getWordType() == null){
					stmt.bindNull(6);
				}else{
					stmt.bindLong(6, value.getWordType());
				}
				if(value.getStepType() == null){
					stmt.bindNull(7);
				}else{
					stmt.bindString(7, value.getStepType());
				}
				if(value.getStatus() == null){
					stmt.bindNull(8);
				}else{
					stmt.bindLong(8, value.getStatus());
				}
				if(value.getQuestionType() == null){
					stmt.bindNull(9);
				}else{
					stmt.bindString(9, value.getQuestionType());
				}
				if(value.getQuestion() == null){
					stmt.bindNull(10);
				}else{
					stmt.bindString(10, value.getQuestion());
				}
				if(value.getOperate() == null){
					stmt.bindNull(11);
				}else{
					stmt.bindString(11, value.getOperate());
				}
				if(value.getAnswer() == null){
					stmt.bindNull(12);
				}else{
					stmt.bindString(12, value.getAnswer());
				}
				if(value.getRule() == null){
					stmt.bindNull(13);
				}else{
					stmt.bindString(13, value.getRule());
				}
				// The listen score and error count are bound with no null branch. The query
				// methods also read them back with getInt and no isNull check, so these two
				// columns are handled as always holding a number.
				stmt.bindLong(14, value.getListenScore());
				stmt.bindLong(15, value.getErrorCount());
			}
		};
		this.__updateAdapterOfStudyTurnModel = new EntityDeletionOrUpdateAdapter<StudyTurnModel>(__db){
			@Override
			public String createQuery(){
				// The row is found by the id in placeholder 16, and placeholder 1 writes the same
				// id back. If a model's id is null, the clause becomes id = NULL, which matches no
				// row, so that model is silently left unchanged. OR ABORT makes a constraint
				// violation fail the statement, and the caller's transaction then rolls back.
				return "UPDATE OR ABORT `study_turn_table` SET `id` = ?,`task_id` = ?,`step_id` = ?,`word_id` = ?,`word` = ?,`word_type` = ?,`step_type` = ?,`status` = ?,`question_type` = ?,`question` = ?,`operate` = ?,`answer` = ?,`rule` = ?,`listen_score` = ?,`error_count` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt,final StudyTurnModel value){
				if(value.getId() == null){
					stmt.bindNull(1);
				}else{
					stmt.bindLong(1, value.getId());
				}
				if(value.getTaskId() == null){
					stmt.bindNull(2);
				}else{
					stmt.bindLong(2, value.getTaskId());
				}
				if(value.getStepId() == null){
					stmt.bindNull(3);
				}else{
					stmt.bindLong(3, value.getStepId());
				}
				if(value.getWordId() == null){
					stmt.bindNull(4);
				}else{
					stmt.bindLong(4, value.getWordId());
				}
				if(value.getWord() == null){
					stmt.bindNull(5);
				}else{
					stmt.bindString(5, value.getWord());
				}
				if(value.getWordType() == null){
					stmt.bindNull(6);
				}else{
					stmt.bindLong(6, value.getWordType());
				}
				if(value.getStepType() == null){
					stmt.bindNull(7);
				}else{
					stmt.bindString(7, value.getStepType());
				}
				if(value.getStatus() == null){
					stmt.bindNull(8);
				}else{
					stmt.bindLong(8, value.getStatus());
				}
				if(value.getQuestionType() == null){
					stmt.bindNull(9);
				}else{
					stmt.bindString(9, value.getQuestionType());
				}
				if(value.getQuestion() == null){
					stmt.bindNull(10);
				}else{
					stmt.bindString(10, value.getQuestion());
				}
				if(value.getOperate() == null){
					stmt.bindNull(11);
				}else{
					stmt.bindString(11, value.getOperate());
				}
				if(value.getAnswer() == null){
					stmt.bindNull(12);
				}else{
					stmt.bindString(12, value.getAnswer());
				}
				if(value.getRule() == null){
					stmt.bindNull(13);
				}else{
					stmt.bindString(13, value.getRule());
				}
				stmt.bindLong(14, value.getListenScore());
				stmt.bindLong(15, value.getErrorCount());
				// This fills the WHERE placeholder. It must be the same id bound at position 1 so
				// that the update targets that model's own row.
				if(value.getId() == null){
					stmt.bindNull(16);
				}else{
					stmt.bindLong(16, value.getId());
				}
			}
		};
		this.__preparedStmtOfDeleteTurnStepsByTaskId = new SharedSQLiteStatement(__db){
			@Override
			public String createQuery(){
				// The single placeholder is the task id that deleteTurnStepsByTaskId binds before
				// it runs the statement.
				String _query = "delete from study_turn_table where task_id = ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteTurnSteps = new SharedSQLiteStatement(__db){
			@Override
			public String createQuery(){
				// This has no WHERE clause, so it empties the whole table for every task.
				String _query = "delete from study_turn_table";
				return _query;
			}
		};
	}

	@Override
	public long addOrUpdateTurnStep(final StudyTurnModel model){
		// insertAndReturnId returns the SQLite row id of the inserted or replacing row. If the
		// insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
		// block rolls the transaction back.
		__db.beginTransaction();
		try{
			long _result = __insertionAdapterOfStudyTurnModel.insertAndReturnId(model);
			__db.setTransactionSuccessful();
			return _result;
		}finally{
			__db.endTransaction();
		}
	}

	@Override
	public void updateTurnSteps(final List<StudyTurnModel> data){
		__db.beginTransaction();
		try{
			// All models are updated inside one transaction. If the update for any model throws,
			// the updates already applied to earlier models in the list are undone as well.
			__updateAdapterOfStudyTurnModel.handleMultiple(data);
			__db.setTransactionSuccessful();
		}finally{
			__db.endTransaction();
		}
	}

	@Override
	public void deleteTurnStepsByTaskId(final long taskId){
		// The statement is acquired before the transaction starts. It is released only after
		// endTransaction, and the release sits in the finally block so it happens even if the
		// delete throws.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTurnStepsByTaskId.acquire();
		__db.beginTransaction();
		try{
			int _argIndex = 1;
			// Binding here replaces whatever value was left on the statement by an earlier call
			// that reused it. A task id with no matching rows deletes nothing, and the transaction
			// still commits.
			_stmt.bindLong(_argIndex, taskId);
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		}finally{
			__db.endTransaction();
			__preparedStmtOfDeleteTurnStepsByTaskId.release(_stmt);
		}
	}

	@Override
	public void deleteTurnSteps(){
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTurnSteps.acquire();
		__db.beginTransaction();
		try{
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		}finally{
			__db.endTransaction();
			__preparedStmtOfDeleteTurnSteps.release(_stmt);
		}
	}

	@Override
	public List<StudyTurnModel> queryTurnSteps(final long taskId){
		// Rows come back in ascending id order. A task with no rows gives an empty list, never
		// null.
		final String _sql = "select * from study_turn_table where task_id = ? order by id";
		// The 1 is the number of placeholders in the SQL. The pooled query object is returned to
		// the pool in the finally block after the cursor is closed.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, taskId);
		// This read runs outside any transaction opened by this class.
		final Cursor _cursor = __db.query(_statement);
		try{
			// Column positions are looked up by name once, before the loop. Because the SQL uses
			// select *, a column dropped from the table makes getColumnIndexOrThrow throw here
			// instead of silently reading the wrong data.
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
			final int _cursorIndexOfStepId = _cursor.getColumnIndexOrThrow("step_id");
			final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
			final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
			final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
			final int _cursorIndexOfStepType = _cursor.getColumnIndexOrThrow("step_type");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("question_type");
			final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
			final int _cursorIndexOfOperate = _cursor.getColumnIndexOrThrow("operate");
			final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
			final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule");
			final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
			final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
			// The list is presized to the cursor's row count. For example, 12 matching rows give a
			// list with capacity 12, so it never grows while rows are added.
			final List<StudyTurnModel> _result = new ArrayList<StudyTurnModel>(_cursor.getCount());
			while(_cursor.moveToNext()){
				final StudyTurnModel _item;
				_item = new StudyTurnModel();
				final Long _tmpId;
				// The isNull check keeps SQL NULL as a null Long. Calling getLong alone would turn
				// a NULL into 0, which could not be told apart from a real 0.
				if(_cursor.isNull(_cursorIndexOfId)){
					_tmpId = null;
				}else{
					_tmpId = _cursor.getLong(_cursorIndexOfId);
				}
				_item.setId(_tmpId);
				final Long _tmpTaskId;
				if(_cursor.isNull(_cursorIndexOfTaskId)){
					_tmpTaskId = null;
				}else{
					_tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
				}
				_item.setTaskId(_tmpTaskId);
				final Long _tmpStepId;
				if(_cursor.isNull(_cursorIndexOfStepId)){
					_tmpStepId = null;
				}else{
					_tmpStepId = _cursor.getLong(_cursorIndexOfStepId);
				}
				_item.setStepId(_tmpStepId);
				final Long _tmpWordId;
				if(_cursor.isNull(_cursorIndexOfWordId)){
					_tmpWordId = null;
				}else{
					_tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
				}
				_item.setWordId(_tmpWordId);
				final String _tmpWord;
				// String columns need no isNull check, because getString already returns null for
				// a NULL value.
				_tmpWord = _cursor.getString(_cursorIndexOfWord);
				_item.setWord(_tmpWord);
				final Integer _tmpWordType;
				if(_cursor.isNull(_cursorIndexOfWordType)){
					_tmpWordType = null;
				}else{
					_tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
				}
				_item.setWordType(_tmpWordType);
				final String _tmpStepType;
				_tmpStepType = _cursor.getString(_cursorIndexOfStepType);
				_item.setStepType(_tmpStepType);
				final Integer _tmpStatus;
				if(_cursor.isNull(_cursorIndexOfStatus)){
					_tmpStatus = null;
				}else{
					_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				}
				_item.setStatus(_tmpStatus);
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
				// The listen score and error count are read straight into primitive ints, which
				// matches the way they are bound on insert and update.
				_tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
				_item.setListenScore(_tmpListenScore);
				final int _tmpErrorCount;
				_tmpErrorCount = _cursor.getInt(_cursorIndexOfErrorCount);
				_item.setErrorCount(_tmpErrorCount);
				_result.add(_item);
			}
			return _result;
		}finally{
			_cursor.close();
			// The cursor is closed before the pooled query is released. Both steps run even if
			// mapping a row throws partway through the loop.
			_statement.release();
		}
	}

	@Override
	public List<StudyTurnModel> queryUnlearnTurnSteps(final long taskId, final int startStatus,
			final int endStatus){
		// The status range is half-open. With startStatus 1 and endStatus 3, rows with status 1
		// and 2 are returned, but rows with status 3 are not. A row whose status is NULL never
		// matches, because comparisons with NULL are not true. If startStatus is greater than or
		// equal to endStatus, the result is empty.
		final String _sql = "select * from study_turn_table where task_id = ? and (status >= ? and status < ?) order by id";
		// The three placeholders are bound in the order they appear in the SQL: the task id, then
		// the lower status bound, then the upper status bound.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, taskId);
		_argIndex = 2;
		_statement.bindLong(_argIndex, startStatus);
		_argIndex = 3;
		_statement.bindLong(_argIndex, endStatus);
		final Cursor _cursor = __db.query(_statement);
		try{
			// The mapping from here on repeats queryTurnSteps field for field, so a column added
			// to one method must be added to the other as well.
			final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("task_id");
			final int _cursorIndexOfStepId = _cursor.getColumnIndexOrThrow("step_id");
			final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("word_id");
			final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
			final int _cursorIndexOfWordType = _cursor.getColumnIndexOrThrow("word_type");
			final int _cursorIndexOfStepType = _cursor.getColumnIndexOrThrow("step_type");
			final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
			final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("question_type");
			final int _cursorIndexOfQuestion = _cursor.getColumnIndexOrThrow("question");
			final int _cursorIndexOfOperate = _cursor.getColumnIndexOrThrow("operate");
			final int _cursorIndexOfAnswer = _cursor.getColumnIndexOrThrow("answer");
			final int _cursorIndexOfRule = _cursor.getColumnIndexOrThrow("rule");
			final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listen_score");
			final int _cursorIndexOfErrorCount = _cursor.getColumnIndexOrThrow("error_count");
			final List<StudyTurnModel> _result = new ArrayList<StudyTurnModel>(_cursor.getCount());
			while(_cursor.moveToNext()){
				final StudyTurnModel _item;
				_item = new StudyTurnModel();
				final Long _tmpId;
				if(_cursor.isNull(_cursorIndexOfId)){
					_tmpId = null;
				}else{
					_tmpId = _cursor.getLong(_cursorIndexOfId);
				}
				_item.setId(_tmpId);
				final Long _tmpTaskId;
				if(_cursor.isNull(_cursorIndexOfTaskId)){
					_tmpTaskId = null;
				}else{
					_tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
				}
				_item.setTaskId(_tmpTaskId);
				final Long _tmpStepId;
				if(_cursor.isNull(_cursorIndexOfStepId)){
					_tmpStepId = null;
				}else{
					_tmpStepId = _cursor.getLong(_cursorIndexOfStepId);
				}
				_item.setStepId(_tmpStepId);
				final Long _tmpWordId;
				if(_cursor.isNull(_cursorIndexOfWordId)){
					_tmpWordId = null;
				}else{
					_tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
				}
				_item.setWordId(_tmpWordId);
				final String _tmpWord;
				_tmpWord = _cursor.getString(_cursorIndexOfWord);
				_item.setWord(_tmpWord);
				final Integer _tmpWordType;
				if(_cursor.isNull(_cursorIndexOfWordType)){
					_tmpWordType = null;
				}else{
					_tmpWordType = _cursor.getInt(_cursorIndexOfWordType);
				}
				_item.setWordType(_tmpWordType);
				final String _tmpStepType;
				_tmpStepType = _cursor.getString(_cursorIndexOfStepType);
				_item.setStepType(_tmpStepType);
				final Integer _tmpStatus;
				if(_cursor.isNull(_cursorIndexOfStatus)){
					_tmpStatus = null;
				}else{
					_tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
				}
				_item.setStatus(_tmpStatus);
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
				_result.add(_item);
			}
			return _result;
		}finally{
			// The same cleanup order applies here: the cursor is closed first, then the query
			// object goes back to the pool.
			_cursor.close();
			_statement.release();
		}
	}
}

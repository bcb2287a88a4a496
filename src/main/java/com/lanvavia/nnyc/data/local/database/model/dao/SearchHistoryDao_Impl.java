/*
 * Saves and reads searched words in search_history_table through SearchHistoryDao.
 * CustomWordConverter turns the word object into a JSON string on insert and back into an object
 * on read. Each write runs in its own transaction, which rolls back if the statement throws. Both
 * read methods run the same select of the whole table once and return a plain list, and
 * deleteAllHistory empties the table.
 */
package com.lanvavia.nnyc.data.local.database.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lanvavia.nnyc.data.local.database.converter.CustomWordConverter;
import com.lanvavia.nnyc.data.local.database.model.SearchHistoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SearchHistoryDao over search_history_table.
 * Written in the shape of Room 1.1.1's generated code (room-compiler output), like the other
 * committed *_Impl classes; NnycDatabase_Impl creates it.
 */
@SuppressWarnings("unchecked")
public class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so an entry that breaks a unique or primary-key constraint replaces
   * the stored row instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearchHistoryModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

  /**
   * One converter instance serves every insert and every read of the word column.
   */
  private final CustomWordConverter __customWordConverter = new CustomWordConverter();

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryModel = new EntityInsertionAdapter<SearchHistoryModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `search_history_table`(`id`,`wordId`,`word`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getWordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getWordId());
        }
        final String _tmp;
        _tmp = __customWordConverter.toJson(value.getWord());
        // When the converter returns null, the column is stored as SQL NULL.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from search_history_table";
        return _query;
      }
    };
  }

  @Override
  public long addSearchHistory(SearchHistoryModel data) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the written row; the commit happens only if the insert returns
      // normally.
      long _result = __insertionAdapterOfSearchHistoryModel.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SearchHistoryModel> querySearchHistory() {
    // There is no WHERE or ORDER BY, so every stored entry is returned, in whatever order SQLite
    // reads the rows.
    final String _sql = "select * from search_history_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final List<SearchHistoryModel> _result = new ArrayList<SearchHistoryModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchHistoryModel _item;
        _item = new SearchHistoryModel();
        final Long _tmpId;
        // id and wordId are checked with isNull because getLong would turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item.setWordId(_tmpWordId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfWord);
        // The stored JSON string, which may be null, is passed to the converter to rebuild the
        // word object.
        _item.setWord(__customWordConverter.toDate(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if converting a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the same query synchronously and returns a list; no invalidation observer is registered,
   * so later changes to the table do not reach the caller.
   */
  @Override
  public List<SearchHistoryModel> querySearchHistoryLiveData() {
    final String _sql = "select * from search_history_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final List<SearchHistoryModel> _result = new ArrayList<SearchHistoryModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchHistoryModel _item;
        _item = new SearchHistoryModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item.setWordId(_tmpWordId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfWord);
        _item.setWord(__customWordConverter.toDate(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllHistory() {
    // The shared DELETE has no parameters and removes every row; releasing it in finally returns
    // the statement even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllHistory.release(_stmt);
    }
  }
}

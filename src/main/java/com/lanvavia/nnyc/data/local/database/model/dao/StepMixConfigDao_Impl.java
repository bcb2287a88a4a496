/*
 * Stores and reads back a step-mix configuration row in step_config_table, with its step list kept
 * as one JSON text column. The constructor builds one insert adapter and one shared delete
 * statement, and each later call reuses them against the same database. Saving replaces any row
 * that conflicts on a key. Reading returns only the first row the query yields, or null when the
 * table is empty. Deleting removes every row. The save and the delete each run inside a
 * transaction that is rolled back if the statement throws.
 */
package com.lanvavia.nnyc.data.local.database.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.lanvavia.nnyc.data.local.database.converter.ListStepConfigConverter;
import com.lanvavia.nnyc.data.local.database.model.StepMixConfigModel;

/**
 * Room implementation of StepMixConfigDao over step_config_table.
 * Written in the shape of Room 1.1.1's generated code (room-compiler output), like the other
 * committed *_Impl classes; NnycDatabase_Impl creates it.
 */
@SuppressWarnings("unchecked")
public class StepMixConfigDao_Impl implements StepMixConfigDao {
  /**
   * Database that every method queries and that owns the transactions the write methods open.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfStepMixConfigModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStepConfig;

  /**
   * One converter instance serves both directions: toJson when binding a row and toDate when
   * reading the column back.
   */
  private final ListStepConfigConverter __listStepConfigConverter = new ListStepConfigConverter();

  public StepMixConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStepMixConfigModel = new EntityInsertionAdapter<StepMixConfigModel>(__db) {
      @Override
      public String createQuery() {
        // The three placeholders match bind indexes 1 to 3 in column order. OR REPLACE makes an
        // insert that conflicts on a unique or primary key delete the old row and write this one
        // instead of failing.
        return "INSERT OR REPLACE INTO `step_config_table`(`id`,`hash`,`step_list`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepMixConfigModel value) {
        // A null id is bound as SQL NULL rather than unboxed, which would throw a
        // NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getHash());
        }
        final String _tmp;
        // The step list is stored as text. When the converter returns null, the column is bound as
        // NULL.
        _tmp = __listStepConfigConverter.toJson(value.getStepList());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteStepConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from step_config_table";
        return _query;
      }
    };
  }

  @Override
  public Long addOrUpdateStepConfig(StepMixConfigModel stepConfig) {
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the written row. That id is returned only after the
      // transaction is marked successful.
      long _result = __insertionAdapterOfStepMixConfigModel.insertAndReturnId(stepConfig);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StepMixConfigModel queryStepConfig() {
    final String _sql = "select * from step_config_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfStepList = _cursor.getColumnIndexOrThrow("step_list");
      final StepMixConfigModel _result;
      // Only the first row is mapped. With no ORDER BY, any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new StepMixConfigModel();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpHash;
        // getString yields null for a NULL column, so no isNull check is needed for a String
        // field.
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        _result.setHash(_tmpHash);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStepList);
        _result.setStepList(__listStepConfigConverter.toDate(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a missing
      // column makes getColumnIndexOrThrow throw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteStepConfig() {
    // The compiled statement is reused when no other caller holds it. Release in the finally block
    // frees it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStepConfig.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStepConfig.release(_stmt);
    }
  }
}

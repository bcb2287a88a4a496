/*
 * Stores and reads ResourceModel rows of resource_table for ResourceDao. Inserts, updates and
 * deletes go through adapters built once in the constructor, and each runs inside its own database
 * transaction, so a thrown SQLite error rolls it back. Reads select the rows of one userId, either
 * once as a list or as LiveData that re-runs the same query whenever Room reports a change to
 * resource_table. The id column is the handle for update, delete and the status update, so a model
 * passed to those must carry the id its row was stored under.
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

import com.lanvavia.nnyc.data.local.database.model.ResourceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of ResourceDao over resource_table.
 * Written in the shape of Room 1.1.1's generated code (room-compiler output), like the other
 * committed *_Impl classes; NnycDatabase_Impl creates it.
 */
@SuppressWarnings("unchecked")
public class ResourceDao_Impl implements ResourceDao {
  /**
   * Database that every adapter, statement and query of this DAO runs against; it also supplies
   * the invalidation tracker that the LiveData query observes.
   */
  private final RoomDatabase __db;

  /**
   * Binds all eight columns of a ResourceModel in the order of the INSERT column list; OR REPLACE
   * means a row that breaks a unique or primary-key constraint is deleted and the new row written,
   * instead of the insert failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfResourceModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfResourceModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfResourceModel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateResourcesStatus;

  public ResourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceModel = new EntityInsertionAdapter<ResourceModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `resource_table`(`id`,`userId`,`bookId`,`wordId`,`step`,`url`,`time`,`state`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceModel value) {
        // The model's fields are boxed and may be null, and bindLong and bindString take no null,
        // so each field binds SQL NULL explicitly; bookId and wordId are stored as integers.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBookId());
        }
        if (value.getWordId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getWordId());
        }
        if (value.getStep() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStep());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTime());
        }
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getState());
        }
      }
    };
    this.__updateAdapterOfResourceModel = new EntityDeletionOrUpdateAdapter<ResourceModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo only this statement; the caller's
        // transaction then ends without being marked successful, so nothing is committed.
        return "UPDATE OR ABORT `resource_table` SET `id` = ?,`userId` = ?,`bookId` = ?,`wordId` = ?,`step` = ?,`url` = ?,`time` = ?,`state` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getBookId());
        }
        if (value.getWordId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getWordId());
        }
        if (value.getStep() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStep());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTime());
        }
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getState());
        }
        // The ninth placeholder is the WHERE id, bound from the same id as column 1, so an update
        // never moves a row to another id; a null id gives WHERE id = NULL, which matches no row.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__deletionAdapterOfResourceModel = new EntityDeletionOrUpdateAdapter<ResourceModel>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone, so the model's other fields are ignored, and a null id matches no
        // row.
        return "DELETE FROM `resource_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // One compiled UPDATE is reused across calls to updateResourcesStatus; each acquire must be
    // paired with a release, which that method does in its finally block.
    this.__preparedStmtOfUpdateResourcesStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update resource_table set state=? where id=?";
        return _query;
      }
    };
  }

  @Override
  public Long addResource(ResourceModel resourceModel) {
    __db.beginTransaction();
    try {
      // insertAndReturnId returns SQLite's rowid for the written row; the transaction is marked
      // successful only if the insert returns normally, otherwise endTransaction in finally rolls
      // it back.
      long _result = __insertionAdapterOfResourceModel.insertAndReturnId(resourceModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateResources(ResourceModel resourceModel) {
    __db.beginTransaction();
    try {
      // handle returns the count of changed rows, but it is dropped, so an update whose id matches
      // no row finishes without any signal to the caller.
      __updateAdapterOfResourceModel.handle(resourceModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteResource(ResourceModel resourceModel) {
    __db.beginTransaction();
    try {
      // As with update, the number of deleted rows is not returned, so deleting a row that is
      // already gone looks the same as a real delete.
      __deletionAdapterOfResourceModel.handle(resourceModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ResourceModel> queryResources(String userId) {
    final String _sql = "select * from resource_table where userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and because userId = NULL is never true in SQL, the result is then
    // an empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so the column order of select * does not matter; a missing
      // column makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      // The list is presized to the cursor's row count, so adding every row never has to grow it.
      final List<ResourceModel> _result = new ArrayList<ResourceModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResourceModel _item;
        _item = new ResourceModel();
        final Long _tmpId;
        // Numeric columns are checked with isNull first because getLong and getInt return 0 for
        // SQL NULL; this keeps an absent id, bookId, wordId, step, time or state as null rather
        // than 0, while getString already returns null for NULL.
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
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item.setWordId(_tmpWordId);
        final Integer _tmpStep;
        if (_cursor.isNull(_cursorIndexOfStep)) {
          _tmpStep = null;
        } else {
          _tmpStep = _cursor.getInt(_cursorIndexOfStep);
        }
        _item.setStep(_tmpStep);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final Long _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _item.setState(_tmpState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to RoomSQLiteQuery's pool even if reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ResourceModel>> queryResourcesLiveData(String userId) {
    final String _sql = "select * from resource_table where userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The query runs only in compute, off the calling thread, while the LiveData has active
    // observers; the statement bound above is kept and reused for every recomputation.
    return new ComputableLiveData<List<ResourceModel>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ResourceModel> compute() {
        // The observer is created once, on the first compute; registering it weakly lets the
        // LiveData be collected when nothing else holds it. Any write to resource_table, for any
        // user, calls invalidate and so reruns compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("resource_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
          final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
          final int _cursorIndexOfStep = _cursor.getColumnIndexOrThrow("step");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final List<ResourceModel> _result = new ArrayList<ResourceModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ResourceModel _item;
            _item = new ResourceModel();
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
            final Long _tmpWordId;
            if (_cursor.isNull(_cursorIndexOfWordId)) {
              _tmpWordId = null;
            } else {
              _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
            }
            _item.setWordId(_tmpWordId);
            final Integer _tmpStep;
            if (_cursor.isNull(_cursorIndexOfStep)) {
              _tmpStep = null;
            } else {
              _tmpStep = _cursor.getInt(_cursorIndexOfStep);
            }
            _item.setStep(_tmpStep);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final Long _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setTime(_tmpTime);
            final Integer _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getInt(_cursorIndexOfState);
            }
            _item.setState(_tmpState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must stay bound for later recomputes.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this object is garbage-collected, since
        // before then another recompute can still need it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void updateResourcesStatus(long id, int state) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateResourcesStatus.acquire();
    __db.beginTransaction();
    try {
      // Placeholders follow the SQL text, so state binds first and id second, the reverse of the
      // parameter order; updateResourcesStatus(7, 2) runs set state=2 where id=7.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, state);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is released in finally, so it is returned whether or not the update
      // throws.
      __preparedStmtOfUpdateResourcesStatus.release(_stmt);
    }
  }
}

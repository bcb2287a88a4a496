/*
 * Stores and reads BookModel rows in book_table through Room. Writes go through one insertion
 * adapter whose INSERT OR REPLACE statement is bound field by field. ListBookUnitConverter
 * serializes the unit list into a single string column. Each query acquires a RoomSQLiteQuery,
 * binds its arguments and reads the cursor by column name. A finally block then closes the cursor
 * and releases the statement. The same converter instance turns the stored string back into a unit
 * list on every read.
 */
package com.lanvavia.nnyc.data.local.database.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.lanvavia.nnyc.data.local.database.converter.ListBookUnitConverter;
import com.lanvavia.nnyc.data.local.database.model.BookModel;

import java.util.ArrayList;
import java.util.List;

public class BooksDao_Impl implements BooksDao {
  /**
   * Every statement runs against this database; the constructor builds the insertion adapter on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert; it holds the INSERT statement and the
   * field-to-placeholder mapping.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBookModel;

  /**
   * Shared by the insert binding and every read, so the unit_list column is written and parsed by
   * the same converter.
   */
  private final ListBookUnitConverter __listBookUnitConverter = new ListBookUnitConverter();

  public BooksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookModel = new EntityInsertionAdapter<BookModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 11 used in bind, e.g. bookName is 6 and
        // unit_list is 11; changing one side without the other stores values in the wrong columns.
        // OR REPLACE makes a row that conflicts on a unique or primary key get deleted and
        // replaced instead of failing.
        return "INSERT OR REPLACE INTO `book_table`(`id`,`userId`,`gradeId`,`gradeName`,`bookId`,`bookName`,`cover`,`book_url`,`version_hash`,`state`,`unit_list`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookModel value) {
        // Each nullable field is bound as SQL NULL when absent, since unboxing a null Long or
        // Integer for bindLong would throw a NullPointerException.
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
        if (value.getGradeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getGradeId());
        }
        if (value.getGradeName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGradeName());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getBookId());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCover());
        }
        if (value.getBookUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookUrl());
        }
        if (value.getHash() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHash());
        }
        if (value.getState() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getState());
        }
        final String _tmp;
        // The unit list is turned into a string before binding; a null string is stored as NULL.
        _tmp = __listBookUnitConverter.toJson(value.getUnitList());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
      }
    };
  }

  @Override
  public long addOrUpdateBook(BookModel book) {
    // The insert commits only if setTransactionSuccessful is reached; an exception skips that
    // call, and endTransaction then rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted or replacing row.
      long _result = __insertionAdapterOfBookModel.insertAndReturnId(book);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BookModel getUserBooksById(String userId, Long bookId) {
    // Binding NULL makes the comparison userId = NULL, which SQL never treats as true, so a null
    // userId or bookId matches no row and the method returns null.
    final String _sql = "select * from book_table where userId = ? and bookId = ?";
    // 2 is the placeholder count; acquire hands out a pooled query object that must be released,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, bookId);
    }
    // Column indexes are looked up by name once, before reading; getColumnIndexOrThrow throws
    // IllegalArgumentException if a column is missing from the result.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfGradeId = _cursor.getColumnIndexOrThrow("gradeId");
      final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("gradeName");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfBookUrl = _cursor.getColumnIndexOrThrow("book_url");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("version_hash");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfUnitList = _cursor.getColumnIndexOrThrow("unit_list");
      final BookModel _result;
      // Only the first row is mapped; with several matches and no ORDER BY, which row comes first
      // is not fixed. No row yields null.
      if(_cursor.moveToFirst()) {
        _result = new BookModel();
        final Long _tmpId;
        // Numeric columns are checked with isNull because getLong and getInt cannot return null;
        // string columns come back as null from getString directly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final Integer _tmpGradeId;
        if (_cursor.isNull(_cursorIndexOfGradeId)) {
          _tmpGradeId = null;
        } else {
          _tmpGradeId = _cursor.getInt(_cursorIndexOfGradeId);
        }
        _result.setGradeId(_tmpGradeId);
        final String _tmpGradeName;
        _tmpGradeName = _cursor.getString(_cursorIndexOfGradeName);
        _result.setGradeName(_tmpGradeName);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _result.setBookId(_tmpBookId);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        _result.setBookName(_tmpBookName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _result.setCover(_tmpCover);
        final String _tmpBookUrl;
        _tmpBookUrl = _cursor.getString(_cursorIndexOfBookUrl);
        _result.setBookUrl(_tmpBookUrl);
        final String _tmpHash;
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        _result.setHash(_tmpHash);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _result.setState(_tmpState);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUnitList);
        // Rebuilds the unit list from its stored string with the same converter used on insert.
        _result.setUnitList(__listBookUnitConverter.toDate(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and then the statement released, on normal return and on exception
      // alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookModel> getBooksByUserId(String userId) {
    // Returns all books stored for one user, in cursor order; a null userId matches nothing.
    final String _sql = "select * from book_table where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfGradeId = _cursor.getColumnIndexOrThrow("gradeId");
      final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("gradeName");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfBookUrl = _cursor.getColumnIndexOrThrow("book_url");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("version_hash");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfUnitList = _cursor.getColumnIndexOrThrow("unit_list");
      // Presized to the row count; with no rows the result is an empty list, never null.
      final List<BookModel> _result = new ArrayList<BookModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final BookModel _item;
        _item = new BookModel();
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
        final Integer _tmpGradeId;
        if (_cursor.isNull(_cursorIndexOfGradeId)) {
          _tmpGradeId = null;
        } else {
          _tmpGradeId = _cursor.getInt(_cursorIndexOfGradeId);
        }
        _item.setGradeId(_tmpGradeId);
        final String _tmpGradeName;
        _tmpGradeName = _cursor.getString(_cursorIndexOfGradeName);
        _item.setGradeName(_tmpGradeName);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        _item.setBookName(_tmpBookName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _item.setCover(_tmpCover);
        final String _tmpBookUrl;
        _tmpBookUrl = _cursor.getString(_cursorIndexOfBookUrl);
        _item.setBookUrl(_tmpBookUrl);
        final String _tmpHash;
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        _item.setHash(_tmpHash);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _item.setState(_tmpState);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUnitList);
        _item.setUnitList(__listBookUnitConverter.toDate(_tmp));
        // Each row gets its own BookModel instance.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BookModel getUserBook(String userId, long bookId) {
    // Same query as getUserBooksById, but bookId is a primitive, so it is always bound as a number
    // and only userId can be NULL.
    final String _sql = "select * from book_table where userId = ? and bookId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfGradeId = _cursor.getColumnIndexOrThrow("gradeId");
      final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("gradeName");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfBookUrl = _cursor.getColumnIndexOrThrow("book_url");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("version_hash");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfUnitList = _cursor.getColumnIndexOrThrow("unit_list");
      final BookModel _result;
      if(_cursor.moveToFirst()) {
        _result = new BookModel();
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
        final Integer _tmpGradeId;
        if (_cursor.isNull(_cursorIndexOfGradeId)) {
          _tmpGradeId = null;
        } else {
          _tmpGradeId = _cursor.getInt(_cursorIndexOfGradeId);
        }
        _result.setGradeId(_tmpGradeId);
        final String _tmpGradeName;
        _tmpGradeName = _cursor.getString(_cursorIndexOfGradeName);
        _result.setGradeName(_tmpGradeName);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _result.setBookId(_tmpBookId);
        final String _tmpBookName;
        _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        _result.setBookName(_tmpBookName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        _result.setCover(_tmpCover);
        final String _tmpBookUrl;
        _tmpBookUrl = _cursor.getString(_cursorIndexOfBookUrl);
        _result.setBookUrl(_tmpBookUrl);
        final String _tmpHash;
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        _result.setHash(_tmpHash);
        final Integer _tmpState;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmpState = null;
        } else {
          _tmpState = _cursor.getInt(_cursorIndexOfState);
        }
        _result.setState(_tmpState);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUnitList);
        _result.setUnitList(__listBookUnitConverter.toDate(_tmp));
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
  public int getUserBookGrade(long bookId) {
    // Reads only gradeId from the first row with this bookId, for any user; limit 1 stops after
    // one row.
    final String _sql = "select gradeId from book_table where bookId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Index 0 is the single selected column.
        _result = _cursor.getInt(0);
      } else {
        // No matching book yields 0, the same value a stored grade of 0 returns.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor and pooled statement are freed even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}

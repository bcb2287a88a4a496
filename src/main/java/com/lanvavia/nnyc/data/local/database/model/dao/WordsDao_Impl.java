/*
 * Reads and writes rows of word_table through a Room database, mapping each row to and from a
 * WordModel across 23 columns. Scalar columns are bound and read directly. Ten list-valued fields
 * pass through five converter instances held as fields: toJson turns a list into the stored string
 * on write, and toDate turns that string back on read. Writes use one insertion adapter and one
 * shared delete statement, both set up in the constructor and each run inside a transaction. Reads
 * acquire a pooled RoomSQLiteQuery, bind arguments by 1-based index, walk a cursor, and close or
 * release everything in finally; two reads return LiveData that reruns its query whenever
 * word_table changes.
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

import com.lanvavia.nnyc.data.local.database.converter.ListGrammarConverter;
import com.lanvavia.nnyc.data.local.database.converter.ListKeyValueConverter;
import com.lanvavia.nnyc.data.local.database.converter.ListMatchExampleConverter;
import com.lanvavia.nnyc.data.local.database.converter.ListStringConverter;
import com.lanvavia.nnyc.data.local.database.converter.ListWordExampleConverter;
import com.lanvavia.nnyc.data.local.database.model.WordModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The unchecked warning comes from the raw EntityInsertionAdapter field below, which is declared
 * without its WordModel type argument.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class WordsDao_Impl implements WordsDao {
  // The database every statement runs against. It also owns the transactions used by the write
  // methods and the invalidation tracker that the two LiveData queries subscribe to.
  private final RoomDatabase __db;

  // Handles the three plain string-list columns: synonym, antonym and usage. The same instance
  // writes with toJson and reads with toDate, so anything one direction produces the other must
  // accept.
  private final ListStringConverter __listStringConverter = new ListStringConverter();

  // Shared by three columns, paraphrase, vary and common_short, in both bind and read, so a change
  // to its format affects all three at once.
  private final ListKeyValueConverter __listKeyValueConverter = new ListKeyValueConverter();

  // Used only for the examples column, at bind index 13 and when reading that column back.
  private final ListWordExampleConverter __listWordExampleConverter = new ListWordExampleConverter();

  // Used only for the hold_match column, at bind index 15 and when reading it back.
  private final ListMatchExampleConverter __listMatchExampleConverter = new ListMatchExampleConverter();

  // One instance serves two columns, analysis and grammar, at bind indexes 17 and 18.
  private final ListGrammarConverter __listGrammarConverter = new ListGrammarConverter();

  // Built once in the constructor and reused for every addWordList call. It pairs the INSERT text
  // from createQuery with the bind routine that copies a WordModel into the statement.
  private final EntityInsertionAdapter __insertionAdapterOfWordModel;

  // Compiled delete-by-book statement reused across calls. Each use must pair acquire with
  // release, or later callers cannot get the shared statement back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookWordList;

  // Runs no SQL. It stores the database and wires up the two write statements, whose text is
  // supplied lazily through their createQuery overrides.
  public WordsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the two pieces the adapter needs: the SQL text and how to
    // bind one WordModel to it.
    this.__insertionAdapterOfWordModel = new EntityInsertionAdapter<WordModel>(__db) {
      @Override
      public String createQuery() {
        // Column order here must match bind indexes 1 to 23 in bind below; adding or moving a
        // column means editing both. OR REPLACE means a row that collides with an existing one on
        // a primary or unique key deletes the old row and writes the new one, instead of failing
        // the whole batch.
        return "INSERT OR REPLACE INTO `word_table`(`id`,`wordId`,`word`,`word_image`,`symbol_us`,`symbol_uk`,`voice_uk`,`voice_us`,`synonym`,`antonym`,`usage`,`paraphrase`,`examples`,`vary`,`hold_match`,`common_short`,`analysis`,`grammar`,`is_ext_unit`,`bookId`,`unit_id`,`unit_name`,`listenScore`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WordModel value) {
        // bindLong takes a primitive long, so passing a null Long straight in would throw on
        // auto-unboxing. The null check routes it to bindNull instead.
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
        // bindString also gets an explicit null check. The statement's string binding is given
        // only non-null values, and a null word is stored as NULL.
        if (value.getWord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWord());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        // The two phonetic-symbol columns sit at 5 and 6, with US before UK, while the voice
        // columns at 7 and 8 have UK first. This matches the column list in createQuery, not the
        // getter names.
        if (value.getSymbolUs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSymbolUs());
        }
        if (value.getSymbolUk() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSymbolUk());
        }
        // voice_uk is column 7 and reads from getUkVoice. Its partner voice_us, from getUsVoice,
        // goes to 8.
        if (value.getUkVoice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUkVoice());
        }
        if (value.getUsVoice() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUsVoice());
        }
        // From here on each list field is first turned into a string by its converter, and that
        // string is what gets bound. A null from the converter is stored as NULL.
        final String _tmp;
        // The string produced here is the exact text later fed to toDate when the synonym column
        // is read back.
        _tmp = __listStringConverter.toJson(value.getSynonym());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1;
        // Antonyms use the same string-list converter as synonyms, so the two columns share one
        // format.
        _tmp_1 = __listStringConverter.toJson(value.getAntonym());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2;
        // getUsageList feeds the column named usage at index 11. The SQL column name and the model
        // property name differ, and only the index ties them together.
        _tmp_2 = __listStringConverter.toJson(value.getUsageList());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        // paraphrase at 12 goes through the key-value converter, like vary at 14 and common_short
        // at 16.
        _tmp_3 = __listKeyValueConverter.toJson(value.getParaphrase());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        // examples at 13 is the only column using the word-example converter.
        _tmp_4 = __listWordExampleConverter.toJson(value.getExamples());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        final String _tmp_5;
        // vary reuses the key-value converter instance already used for paraphrase.
        _tmp_5 = __listKeyValueConverter.toJson(value.getVary());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6;
        // hold_match at 15 is the only column using the match-example converter.
        _tmp_6 = __listMatchExampleConverter.toJson(value.getHoldMatch());
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
        final String _tmp_7;
        // getShortList is stored in the column named common_short at index 16.
        _tmp_7 = __listKeyValueConverter.toJson(value.getShortList());
        if (_tmp_7 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_7);
        }
        final String _tmp_8;
        // analysis at 17 and grammar at 18 both use the grammar converter, one after the other.
        _tmp_8 = __listGrammarConverter.toJson(value.getAnalysis());
        if (_tmp_8 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = __listGrammarConverter.toJson(value.getGrammar());
        if (_tmp_9 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_9);
        }
        // getUnitExt is widened to long for binding; it is read back with getInt into an Integer.
        if (value.getUnitExt() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getUnitExt());
        }
        // bookId at index 20 is the value deleteBookWordList matches on. A row stored with a NULL
        // bookId never satisfies bookId=?, so that delete cannot remove it.
        if (value.getBookId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getBookId());
        }
        // unit_id at 21 is what the unit-scoped random queries filter on together with bookId.
        if (value.getUnitId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getUnitId());
        }
        if (value.getUnitName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUnitName());
        }
        // listenScore is the last of the 23 placeholders. Its index must stay equal to the column
        // count in createQuery.
        if (value.getListenScore() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getListenScore());
        }
      }
    };
    // A single statement object shared by every deleteBookWordList call. The SharedSQLiteStatement
    // base class hands it out through acquire and takes it back through release.
    this.__preparedStmtOfDeleteBookWordList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One bound argument. Every row with that bookId is removed, whatever its unit or wordId.
        final String _query = "delete from word_table where bookId=?";
        return _query;
      }
    };
  }

  @Override
  public void addWordList(final List<? extends WordModel> wordModelList) {
    __db.beginTransaction();
    try {
      // insert with an Iterable acquires the adapter's statement once, then binds and executes it
      // for each element in turn.
      __insertionAdapterOfWordModel.insert(wordModelList);
      // Marks the transaction for commit. If this line is skipped because insert threw,
      // endTransaction rolls the batch back instead.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, even after an exception; leaving it open
      // would keep the database locked for other callers.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookWordList(final long bookId) {
    // Taken before the transaction starts and handed back in finally, so the shared statement is
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookWordList.acquire();
    __db.beginTransaction();
    try {
      // Placeholder numbering is 1-based, as SQLite requires; bookId fills the only slot.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, bookId);
      // The affected-row count is discarded. Deleting zero rows, for a book with no words, is not
      // an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends first, committing only if setTransactionSuccessful was reached.
      __db.endTransaction();
      // Release comes last so the statement is free for the next deleteBookWordList call even
      // after a failure.
      __preparedStmtOfDeleteBookWordList.release(_stmt);
    }
  }

  @Override
  public WordModel queryWordByWordId(final long wordId) {
    final String _sql = "select * from word_table where wordId=?";
    // Takes a pooled query object sized for one argument. It is returned to the pool in finally,
    // so nothing may touch it after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wordId);
    // Runs the query at once. The cursor must be closed, which the finally block does.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before any row is read. getColumnIndexOrThrow
      // fails immediately if word_table lacks one of these columns, instead of reading the wrong
      // data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Declared final and set in exactly one branch: a mapped model, or null for no match.
      final WordModel _result;
      // moveToFirst returns false for an empty result, which leads to the null return in the else
      // branch.
      if(_cursor.moveToFirst()) {
        _result = new WordModel();
        final Long _tmpId;
        // getLong would return 0 for a NULL column, so isNull is checked first. This keeps a
        // missing id distinct from an id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _result.setWordId(_tmpWordId);
        final String _tmpWord;
        // String columns need no null check, because getString already returns null for a NULL
        // value.
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _result.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _result.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _result.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _result.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _result.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        // The stored string goes back through toDate on the same converter that wrote it. What a
        // NULL column becomes, a null or an empty list, is up to the converter.
        _result.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _result.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _result.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        // paraphrase, vary and common_short are all decoded by the key-value converter, mirroring
        // how bind encoded them.
        _result.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _result.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _result.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _result.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _result.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        // analysis and grammar share the grammar converter, as they did on write.
        _result.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _result.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        // is_ext_unit is read with getInt into an Integer, matching the Integer the setter takes;
        // NULL stays null.
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _result.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        // bookId keeps its null-versus-0 distinction through the same isNull check used for id.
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
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _result.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _result.setListenScore(_tmpListenScore);
      } else {
        _result = null;
      }
      // The return happens inside try, so the finally block still closes the cursor and releases
      // the query before the caller gets the model.
      return _result;
    } finally {
      // Closing the cursor frees its window memory; the query object is released after it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<WordModel> queryWordLiveDataByWordId(final long wordId) {
    final String _sql = "select * from word_table where wordId=?";
    // Bound once and reused by every recomputation. Unlike the blocking lookups, it is not
    // released after each query; finalize returns it instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wordId);
    // ComputableLiveData calls compute when the LiveData first becomes active and again after each
    // invalidate. getLiveData at the end hands callers only the LiveData side.
    return new ComputableLiveData<WordModel>() {
      // Created on the first compute and held in a field. The tracker references it only weakly,
      // so this field is what keeps it alive as long as the LiveData is.
      private InvalidationTracker.Observer _observer;

      @Override
      protected WordModel compute() {
        // Registering inside compute rather than up front means nothing is tracked until the
        // LiveData is first computed, and the null check stops a second registration on later
        // runs.
        if (_observer == null) {
          // Watches word_table only. Writes to other tables never trigger a recompute, even if the
          // model is derived from them.
          _observer = new InvalidationTracker.Observer("word_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the current value stale and asks ComputableLiveData to run compute again;
              // the new result is then posted to observers.
              invalidate();
            }
          };
          // addWeakObserver keeps only a weak reference. Once this LiveData becomes unreachable,
          // the observer can be collected and notifications stop without an explicit removal.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound query is executed again on every recomputation, so a changed row for this
        // wordId shows up in the next emission.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up again on each recompute because each run opens a fresh
          // cursor.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
          final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
          final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
          final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
          final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
          final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
          final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
          final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
          final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
          final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
          final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
          final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
          final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
          final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
          final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
          final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
          final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
          final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
          final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
          final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
          final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
          final WordModel _result;
          // As in the blocking lookup, only the first matching row is mapped, and an empty result
          // yields null.
          if(_cursor.moveToFirst()) {
            _result = new WordModel();
            final Long _tmpId;
            // Numeric columns keep NULL as null through the isNull check, exactly as in
            // queryWordByWordId.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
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
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final String _tmpSymbolUs;
            _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
            _result.setSymbolUs(_tmpSymbolUs);
            final String _tmpSymbolUk;
            _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
            _result.setSymbolUk(_tmpSymbolUk);
            final String _tmpUkVoice;
            _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
            _result.setUkVoice(_tmpUkVoice);
            final String _tmpUsVoice;
            _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
            _result.setUsVoice(_tmpUsVoice);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSynonym);
            // Lists are rebuilt with the converters on every recompute, so each emission carries
            // new list objects.
            _result.setSynonym(__listStringConverter.toDate(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
            _result.setAntonym(__listStringConverter.toDate(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
            _result.setUsageList(__listStringConverter.toDate(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
            _result.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
            _result.setExamples(__listWordExampleConverter.toDate(_tmp_4));
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfVary);
            _result.setVary(__listKeyValueConverter.toDate(_tmp_5));
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
            _result.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
            _result.setShortList(__listKeyValueConverter.toDate(_tmp_7));
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
            _result.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
            _result.setGrammar(__listGrammarConverter.toDate(_tmp_9));
            final Integer _tmpUnitExt;
            if (_cursor.isNull(_cursorIndexOfUnitExt)) {
              _tmpUnitExt = null;
            } else {
              _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
            }
            _result.setUnitExt(_tmpUnitExt);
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
            final String _tmpUnitName;
            _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
            _result.setUnitName(_tmpUnitName);
            final Integer _tmpListenScore;
            if (_cursor.isNull(_cursorIndexOfListenScore)) {
              _tmpListenScore = null;
            } else {
              _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
            }
            _result.setListenScore(_tmpListenScore);
          } else {
            _result = null;
          }
          // The returned model becomes the LiveData's new value; observers get null when the row
          // has been deleted.
          return _result;
        } finally {
          // Only the cursor is closed here. The query must survive because the next invalidation
          // runs it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<WordModel> queryWordLiveDataByBookIdWordId(final long bookId, final long wordId) {
    final String _sql = "select * from word_table where bookId=? and wordId=?";
    // Sized for two arguments, in the order they appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // bookId fills placeholder 1 and wordId placeholder 2, matching where each appears in the
    // WHERE clause; swapping them would silently look up the wrong row.
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, wordId);
    return new ComputableLiveData<WordModel>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected WordModel compute() {
        if (_observer == null) {
          // Any change to word_table triggers a recompute, even for rows of other books, because
          // the tracker works per table, not per row.
          _observer = new InvalidationTracker.Observer("word_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // The weak registration happens once per LiveData instance, guarded by the null check
          // above.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Executes the two-argument query bound before the LiveData was created.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
          final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
          final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
          final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
          final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
          final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
          final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
          final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
          final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
          final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
          final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
          final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
          final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
          final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
          final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
          final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
          final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
          final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
          final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
          final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
          final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
          final WordModel _result;
          // If the word exists in several books, the bookId filter picks the copy for this book;
          // duplicates within that book still give the first row only.
          if(_cursor.moveToFirst()) {
            _result = new WordModel();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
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
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final String _tmpSymbolUs;
            _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
            _result.setSymbolUs(_tmpSymbolUs);
            final String _tmpSymbolUk;
            _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
            _result.setSymbolUk(_tmpSymbolUk);
            final String _tmpUkVoice;
            _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
            _result.setUkVoice(_tmpUkVoice);
            final String _tmpUsVoice;
            _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
            _result.setUsVoice(_tmpUsVoice);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSynonym);
            _result.setSynonym(__listStringConverter.toDate(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
            _result.setAntonym(__listStringConverter.toDate(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
            _result.setUsageList(__listStringConverter.toDate(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
            _result.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
            _result.setExamples(__listWordExampleConverter.toDate(_tmp_4));
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfVary);
            _result.setVary(__listKeyValueConverter.toDate(_tmp_5));
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
            _result.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
            _result.setShortList(__listKeyValueConverter.toDate(_tmp_7));
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
            _result.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
            _result.setGrammar(__listGrammarConverter.toDate(_tmp_9));
            final Integer _tmpUnitExt;
            if (_cursor.isNull(_cursorIndexOfUnitExt)) {
              _tmpUnitExt = null;
            } else {
              _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
            }
            _result.setUnitExt(_tmpUnitExt);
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
            final String _tmpUnitName;
            _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
            _result.setUnitName(_tmpUnitName);
            final Integer _tmpListenScore;
            if (_cursor.isNull(_cursorIndexOfListenScore)) {
              _tmpListenScore = null;
            } else {
              _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
            }
            _result.setListenScore(_tmpListenScore);
          } else {
            _result = null;
          }
          // A null result here means the pair no longer exists, for example after
          // deleteBookWordList removed the book.
          return _result;
        } finally {
          // The statement stays bound for later recomputes; only this run's cursor is closed.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<WordModel> queryWordByWordOptionIds(final List<Long> wordOptions) {
    // The builder collects the SQL text; placeholders are added according to the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from word_table where wordId in (");
    // wordOptions must be non-null, since size() is called on it directly.
    final int _inputSize = wordOptions.size();
    // Writes one ? per id separated by commas. For three ids the SQL becomes select * from
    // word_table where wordId in (?,?,?) group by wordId.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // group by wordId collapses rows sharing a wordId into one. With select *, SQLite fills the
    // other columns from one row of that group, and which row is not specified.
    _stringBuilder.append(") group by wordId");
    final String _sql = _stringBuilder.toString();
    // Only the list contributes arguments; three ids mean three arguments.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order to indexes 1 through n. A null element is bound as NULL, which
    // never satisfies IN, so it simply matches nothing.
    for (Long _item : wordOptions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      // After the loop _argIndex is n+1, but no further argument follows in this query.
      _argIndex ++;
    }
    // A blocking query on the caller's thread, like every List-returning method below.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Presized to the cursor's row count so the list does not reallocate while rows are added.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row. An empty result
      // skips the loop and returns an empty list, never null.
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Each column is read exactly as in queryWordByWordId: isNull guards on numeric columns,
        // direct getString for text, converters for lists.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        // A new model and new converted lists are made for every row, so the returned elements
        // share no mutable state.
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Rows are appended in cursor order, which after group by is SQLite's grouping order, not
        // the order of wordOptions.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByWordIdsRandom(final List<Long> wordOptions,
      final String word, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is assembled in order: id list, then the word test, then the limit. The binding code
    // below depends on that exact order.
    _stringBuilder.append("select * from word_table where ");
    _stringBuilder.append(" wordId in (");
    // A null list throws here. An empty list gives wordId in (), which SQLite treats as false for
    // every row, so the result is empty.
    final int _inputSize = wordOptions.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // word != ? compares text exactly. When word is null it binds NULL, the comparison is NULL for
    // every row, and nothing is returned.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // group by word keeps one row per spelling, so two ids with the same text cannot both appear.
    // order by random() shuffles the groups, and limit caps the count. In SQLite a negative limit
    // means no cap and 0 returns nothing.
    _stringBuilder.append(" group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Arguments are the n ids, then the word, then the limit. For three ids that is 3 + 1 + 1 = 5.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids take indexes 1 through n in list order; null elements become NULL and match nothing.
    for (Long _item : wordOptions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Set from the list size instead of trusting the loop counter. With three ids the word sits at
    // index 4.
    _argIndex = 1 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit takes the last slot, n + 2, which is index 5 for three ids.
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    // A blocking query on the caller's thread; each call reshuffles, so repeated calls with the
    // same inputs can return different rows.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Result size is at most limit and at most the number of distinct words among the ids other
      // than the excluded word.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Mapping is the same per-column routine as in queryWordByWordOptionIds.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        // Every list column of every returned row goes through toDate, so asking for many rows
        // costs one conversion per list field per row.
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Each picked row is added once; group by word has already removed duplicate spellings.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByWordIdsImageRandom(final List<Long> wordOptions,
      final String word, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from word_table where ");
    _stringBuilder.append(" wordId in (");
    final int _inputSize = wordOptions.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The excluded word uses the same exact-text comparison; a null word again empties the result.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // Both image tests are spelled out. A NULL image fails is not null, and an empty one fails !=
    // '', so either kind of row is dropped before grouping.
    _stringBuilder.append(" and (word_image is not null and word_image != '') group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Same layout as the non-image variant. The image filter adds no arguments, so three ids still
    // give 5 arguments.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids fill indexes 1 through n.
    for (Long _item : wordOptions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word comes right after the ids at n + 1.
    _argIndex = 1 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit comes last at n + 2.
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Can be shorter than limit when few ids have images, and is empty when none do.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Rows are mapped with the same null handling as the other list queries.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        // The image string is returned as stored. The SQL filter guarantees it is non-empty for
        // every row here.
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Appended in the random order the SQL produced.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByWordIdsRandom(final long bookId, final String word,
      final List<Long> wordOptions, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // bookId comes first in the SQL, so it takes placeholder 1 and pushes every other index up by
    // one.
    _stringBuilder.append("select * from word_table where bookId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and wordId in (");
    final int _inputSize = wordOptions.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Same exact-text exclusion: a null word leaves the result empty.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // Grouping, shuffling and limiting work exactly as in the list-only version.
    _stringBuilder.append("  group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One for bookId, n ids, one for the word, one for the limit. With four ids that is 7.
    final int _argCount = 1 + 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // bookId is bound at index 1 before the ids.
    _statement.bindLong(_argIndex, bookId);
    // Ids start at 2 because bookId holds index 1; with four ids they occupy 2 through 5.
    _argIndex = 2;
    for (Long _item : wordOptions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word follows the ids at 2 + n, index 6 for four ids.
    _argIndex = 2 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit takes the last slot, 2 + n + 1, index 7 for four ids.
    _argIndex = 2 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Only rows of the given book can appear, so the list may be shorter than limit even when
      // other books have matching ids.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Per-row mapping repeats the shared routine: isNull checks for numbers, getString for
        // text, converters for lists.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        // Conversion happens only for rows that survived the filter, grouping and limit.
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Each result row carries the bookId it was stored with, which always equals the requested
        // book.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByWordIdsImageRandom(final long bookId, final String word,
      final List<Long> wordOptions, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from word_table where bookId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and wordId in (");
    final int _inputSize = wordOptions.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // A null word binds NULL and, as elsewhere, leaves nothing to return.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // Rows without an image, whether NULL or empty, are removed before grouping, so a word whose
    // only copy lacks an image can never appear.
    _stringBuilder.append(" and (word_image is not null and word_image != '') group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Same count as the non-image book overload: 1 + n + 1 + 1, e.g. 7 for four ids.
    final int _argCount = 1 + 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // Ids follow bookId starting at index 2.
    _argIndex = 2;
    for (Long _item : wordOptions) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word goes at 2 + n.
    _argIndex = 2 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit goes at 2 + n + 1, the final slot.
    _argIndex = 2 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Empty when the book has no image-bearing rows among the given ids.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Mapping is identical to the other list queries.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Rows arrive in shuffled order and are kept in that order.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByUnitRandomWithoutWordIds(final long bookId, final long unitId,
      final List<Long> wordIds, final String word, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // bookId and unit_id are both fixed equality tests ahead of the id list, taking the first two
    // placeholders.
    _stringBuilder.append("select * from word_table where bookId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and unit_id=");
    _stringBuilder.append("?");
    // With an empty list the SQL reads not in (), which SQLite treats as true for every row, so
    // nothing is excluded. A null element makes the test NULL for every row and empties the
    // result.
    _stringBuilder.append(" and wordId not in (");
    final int _inputSize = wordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The word exclusion applies on top of the id exclusion, so a row with the same spelling but a
    // different wordId is also skipped.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // Grouping by word, shuffling, then taking up to limit rows, as in the other random draws.
    _stringBuilder.append(" group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments (book, unit), n ids, the word and the limit. With three ids: book 1,
    // unit 2, ids 3 to 5, word 6, limit 7.
    final int _argCount = 2 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // unitId fills placeholder 2, right after bookId.
    _argIndex = 2;
    _statement.bindLong(_argIndex, unitId);
    // The excluded ids start at index 3.
    _argIndex = 3;
    for (Long _item : wordIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word lands at 3 + n, index 6 for three ids.
    _argIndex = 3 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit lands at 3 + n + 1, index 7 for three ids.
    _argIndex = 3 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Holds at most limit rows, and fewer when the unit has few words left after the exclusions.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Per-row mapping follows the same routine as every other list query here.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        // Lists are decoded for each returned row only.
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Every result row comes from the requested book and unit.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByUnitRandomWithoutWordIdsImage(final long bookId,
      final long unitId, final List<Long> wordIds, final String word, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from word_table where bookId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" and unit_id=");
    _stringBuilder.append("?");
    // Same not-in semantics: an empty list excludes nothing, and a null element empties the
    // result.
    _stringBuilder.append(" and wordId not in (");
    final int _inputSize = wordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // Rows with a NULL or empty image are dropped before grouping and limiting.
    _stringBuilder.append(" and (word_image is not null and word_image != '') group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // 2 + n + 1 + 1 arguments; with two ids: book 1, unit 2, ids 3 and 4, word 5, limit 6.
    final int _argCount = 2 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // unitId is bound at index 2.
    _argIndex = 2;
    _statement.bindLong(_argIndex, unitId);
    _argIndex = 3;
    for (Long _item : wordIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word sits right after the last id.
    _argIndex = 3 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit fills the final slot.
    _argIndex = 3 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // May be empty if the unit has no remaining image-bearing words.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Mapped with the shared per-column routine.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Appended in the random order SQLite returned.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByBookRandomWithoutWordId(final long bookId,
      final List<Long> wordIds, final String word, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from word_table where bookId=");
    _stringBuilder.append("?");
    // not in excludes the listed ids. An empty list excludes nothing, and a null element empties
    // the result.
    _stringBuilder.append(" and wordId not in (");
    final int _inputSize = wordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // A null word makes the comparison NULL for every row, so the result is empty.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // One row per spelling, shuffled, capped at limit.
    _stringBuilder.append(" group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One for bookId, n ids, the word and the limit. For two ids: bookId 1, ids 2 and 3, word 4,
    // limit 5.
    final int _argCount = 1 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // Ids begin at index 2, after bookId.
    _argIndex = 2;
    for (Long _item : wordIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word is placed at 2 + n.
    _argIndex = 2 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit is placed at 2 + n + 1.
    _argIndex = 2 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // At most limit rows, all from the requested book.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Per-row mapping is the same as in the other list queries.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        // List columns are decoded row by row through the shared converters.
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Added in the shuffled order.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListByBookRandomWithoutWordIdImage(final long bookId,
      final List<Long> wordIds, final String word, final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from word_table where bookId=");
    _stringBuilder.append("?");
    // Same exclusion rules: an empty id list excludes nothing, and a null element empties the
    // result.
    _stringBuilder.append(" and wordId not in (");
    final int _inputSize = wordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // The image filter removes rows before grouping, so only spellings that have at least one
    // image-bearing row can appear.
    _stringBuilder.append(" and (word_image is not null and word_image != '') group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // 1 + n + 1 + 1 arguments, e.g. 5 for two ids.
    final int _argCount = 1 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    // Excluded ids begin at index 2.
    _argIndex = 2;
    for (Long _item : wordIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word follows the ids at 2 + n.
    _argIndex = 2 + _inputSize;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit follows the word at 2 + n + 1.
    _argIndex = 2 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Empty if no image-bearing rows remain in the book after the exclusions.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Mapped with the shared per-column routine.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Rows keep the random order from the query.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListRandom(final List<Long> wordIds, final String word,
      final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // There is no fixed argument before the list, so the ids start at placeholder 1. An empty list
    // excludes nothing, and a null element empties the result.
    _stringBuilder.append("select * from word_table where wordId not in (");
    final int _inputSize = wordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // A null word again makes every comparison NULL and the result empty.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // One row per spelling across all books, shuffled, capped at limit; the same spelling in
    // several books still yields one row.
    _stringBuilder.append(" group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The leading 0 counts the fixed arguments before the list, of which there are none. With two
    // ids: ids 1 and 2, word 3, limit 4.
    final int _argCount = 0 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids take indexes 1 through n.
    for (Long _item : wordIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word goes at n + 1.
    _argIndex = 0 + _inputSize + 1;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit goes at n + 2, the last slot.
    _argIndex = 0 + _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // Rows can come from any book, and each carries its own stored bookId and unit.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Mapped with the shared per-column routine.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        // Lists are rebuilt per row through the converters.
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Appended in the random order produced by the query.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WordModel> queryWordListImageRandom(final List<Long> wordIds, final String word,
      final int limit) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Ids start at placeholder 1. An empty list excludes nothing, and a null element empties the
    // result.
    _stringBuilder.append("select * from word_table where wordId not in (");
    final int _inputSize = wordIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // A null word leaves the result empty, as in the other draws.
    _stringBuilder.append(") and word != ");
    _stringBuilder.append("?");
    // Both image tests must pass before a row is grouped, shuffled and counted toward the limit.
    _stringBuilder.append(" and (word_image is not null and word_image != '') group by word order by random() limit ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // No fixed leading arguments: n ids, then the word, then the limit, e.g. 4 for two ids.
    final int _argCount = 0 + _inputSize + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound at indexes 1 through n.
    for (Long _item : wordIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The word sits at n + 1.
    _argIndex = 0 + _inputSize + 1;
    if (word == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, word);
    }
    // The limit sits at n + 2.
    _argIndex = 0 + _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfWordId = _cursor.getColumnIndexOrThrow("wordId");
      final int _cursorIndexOfWord = _cursor.getColumnIndexOrThrow("word");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("word_image");
      final int _cursorIndexOfSymbolUs = _cursor.getColumnIndexOrThrow("symbol_us");
      final int _cursorIndexOfSymbolUk = _cursor.getColumnIndexOrThrow("symbol_uk");
      final int _cursorIndexOfUkVoice = _cursor.getColumnIndexOrThrow("voice_uk");
      final int _cursorIndexOfUsVoice = _cursor.getColumnIndexOrThrow("voice_us");
      final int _cursorIndexOfSynonym = _cursor.getColumnIndexOrThrow("synonym");
      final int _cursorIndexOfAntonym = _cursor.getColumnIndexOrThrow("antonym");
      final int _cursorIndexOfUsageList = _cursor.getColumnIndexOrThrow("usage");
      final int _cursorIndexOfParaphrase = _cursor.getColumnIndexOrThrow("paraphrase");
      final int _cursorIndexOfExamples = _cursor.getColumnIndexOrThrow("examples");
      final int _cursorIndexOfVary = _cursor.getColumnIndexOrThrow("vary");
      final int _cursorIndexOfHoldMatch = _cursor.getColumnIndexOrThrow("hold_match");
      final int _cursorIndexOfShortList = _cursor.getColumnIndexOrThrow("common_short");
      final int _cursorIndexOfAnalysis = _cursor.getColumnIndexOrThrow("analysis");
      final int _cursorIndexOfGrammar = _cursor.getColumnIndexOrThrow("grammar");
      final int _cursorIndexOfUnitExt = _cursor.getColumnIndexOrThrow("is_ext_unit");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUnitId = _cursor.getColumnIndexOrThrow("unit_id");
      final int _cursorIndexOfUnitName = _cursor.getColumnIndexOrThrow("unit_name");
      final int _cursorIndexOfListenScore = _cursor.getColumnIndexOrThrow("listenScore");
      // May be empty when no image-bearing rows remain outside the excluded ids.
      final List<WordModel> _result = new ArrayList<WordModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WordModel _item_1;
        _item_1 = new WordModel();
        final Long _tmpId;
        // Per-row mapping is identical to every other list query.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Long _tmpWordId;
        if (_cursor.isNull(_cursorIndexOfWordId)) {
          _tmpWordId = null;
        } else {
          _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
        }
        _item_1.setWordId(_tmpWordId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item_1.setWord(_tmpWord);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _item_1.setImage(_tmpImage);
        final String _tmpSymbolUs;
        _tmpSymbolUs = _cursor.getString(_cursorIndexOfSymbolUs);
        _item_1.setSymbolUs(_tmpSymbolUs);
        final String _tmpSymbolUk;
        _tmpSymbolUk = _cursor.getString(_cursorIndexOfSymbolUk);
        _item_1.setSymbolUk(_tmpSymbolUk);
        final String _tmpUkVoice;
        _tmpUkVoice = _cursor.getString(_cursorIndexOfUkVoice);
        _item_1.setUkVoice(_tmpUkVoice);
        final String _tmpUsVoice;
        _tmpUsVoice = _cursor.getString(_cursorIndexOfUsVoice);
        _item_1.setUsVoice(_tmpUsVoice);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSynonym);
        _item_1.setSynonym(__listStringConverter.toDate(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAntonym);
        _item_1.setAntonym(__listStringConverter.toDate(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfUsageList);
        _item_1.setUsageList(__listStringConverter.toDate(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfParaphrase);
        _item_1.setParaphrase(__listKeyValueConverter.toDate(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfExamples);
        _item_1.setExamples(__listWordExampleConverter.toDate(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfVary);
        _item_1.setVary(__listKeyValueConverter.toDate(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfHoldMatch);
        _item_1.setHoldMatch(__listMatchExampleConverter.toDate(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfShortList);
        _item_1.setShortList(__listKeyValueConverter.toDate(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfAnalysis);
        _item_1.setAnalysis(__listGrammarConverter.toDate(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfGrammar);
        _item_1.setGrammar(__listGrammarConverter.toDate(_tmp_9));
        final Integer _tmpUnitExt;
        if (_cursor.isNull(_cursorIndexOfUnitExt)) {
          _tmpUnitExt = null;
        } else {
          _tmpUnitExt = _cursor.getInt(_cursorIndexOfUnitExt);
        }
        _item_1.setUnitExt(_tmpUnitExt);
        final Long _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getLong(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final Long _tmpUnitId;
        if (_cursor.isNull(_cursorIndexOfUnitId)) {
          _tmpUnitId = null;
        } else {
          _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        }
        _item_1.setUnitId(_tmpUnitId);
        final String _tmpUnitName;
        _tmpUnitName = _cursor.getString(_cursorIndexOfUnitName);
        _item_1.setUnitName(_tmpUnitName);
        final Integer _tmpListenScore;
        if (_cursor.isNull(_cursorIndexOfListenScore)) {
          _tmpListenScore = null;
        } else {
          _tmpListenScore = _cursor.getInt(_cursorIndexOfListenScore);
        }
        _item_1.setListenScore(_tmpListenScore);
        // Appended in the shuffled order; the list is returned after the finally block has closed
        // the cursor and released the query.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

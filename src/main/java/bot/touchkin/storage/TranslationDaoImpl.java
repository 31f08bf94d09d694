/*
 * Implements TranslationDao over the Translations table, which has the columns key and value.
 * insertTranslations writes rows with replace-on-conflict in a single transaction. getTranslation
 * maps the first row matching a key, or returns null when there is none. hasTranslation asks
 * SQLite through EXISTS whether such a row exists, without loading it. The constructor also builds
 * an abort-on-conflict insert and a delete-all statement for reuse.
 */
package bot.touchkin.storage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TranslationDaoImpl implements TranslationDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfTranslations;

  private final androidx.room.EntityInsertionAdapter __abortInsertionAdapterOfTranslations;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TranslationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTranslations = new androidx.room.EntityInsertionAdapter<Translations>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that conflicts with an existing one on a unique or primary key
        // replace it instead of failing, so saving the same key again overwrites its value.
        return "INSERT OR REPLACE INTO `Translations` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Translations value) {
        // Null fields are bound as SQL NULL; positions 1 and 2 follow the column order in the
        // query.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
    this.__abortInsertionAdapterOfTranslations = new androidx.room.EntityInsertionAdapter<Translations>(__db) {
      @Override
      public String createQuery() {
        // Same insert, but a conflicting row makes the statement fail instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `Translations` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Translations value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every translation row.
        final String _query = "DELETE FROM Translations";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertTranslations(final Translations... translations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows from one call commit together; if any insert throws, the transaction is not
      // marked successful and endTransaction rolls every row back.
      __insertionAdapterOfTranslations.insert(translations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Translations getTranslation(final String key) {
    final String _sql = "SELECT * FROM Translations WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as NULL, and because `key` = NULL is never true in SQL, a null key
    // matches no row.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final Translations _result;
      // Only the first matching row is read; with no match the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new Translations();
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _result.key = null;
        } else {
          _result.key = _cursor.getString(_cursorIndexOfKey);
        }
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _result.value = null;
        } else {
          _result.value = _cursor.getString(_cursorIndexOfValue);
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
  public boolean hasTranslation(final String key) {
    // EXISTS always yields exactly one row whose single column is 1 or 0, so the result is read
    // from column index 0.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM Translations WHERE `key` = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        // Kept as a fallback in case the cursor comes back with no row.
        _result = false;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}

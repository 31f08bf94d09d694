/*
 * Implements EventDao on a Room database, mapping Event objects to rows of the Event table with
 * columns eventIdEnc, time, name, params and in_sync. Null string fields are bound as SQL NULL,
 * and the inSync boolean is stored as 0 or 1 and read back as nonzero-is-true. The constructor
 * builds the insert, delete-by-id and delete-all statements once, and the DAO methods reuse them.
 * Each write method runs inside its own transaction that is marked successful only after the
 * statement completes.
 */
package bot.touchkin.storage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
  private final RoomDatabase __db;

  // Builds and binds the INSERT statement once, then runs it for every Event passed to
  // insertEvents.
  private final androidx.room.EntityInsertionAdapter __insertionAdapterOfEvent;

  private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfEvent;

  // A single compiled statement shared across deleteAll calls; it is acquired and released around
  // each use.
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new androidx.room.EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a table constraint fail with an exception. Because
        // insertEvents does not catch it, the transaction is never marked successful and the whole
        // batch from that call is rolled back.
        return "INSERT OR ABORT INTO `Event` (`eventIdEnc`,`time`,`name`,`params`,`in_sync`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // Placeholder positions 1 to 5 follow the column order in createQuery, so the two must
        // change together.
        if (value.eventIdEnc == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.eventIdEnc);
        }
        if (value.timeEnc == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.timeEnc);
        }
        if (value.nameEnc == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nameEnc);
        }
        if (value.paramsEnc == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.paramsEnc);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        final int _tmp = value.inSync ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfEvent = new androidx.room.EntityDeletionOrUpdateAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on eventIdEnc alone; the other fields of the Events passed in do not
        // affect which rows are deleted.
        return "DELETE FROM `Event` WHERE `eventIdEnc` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        if (value.eventIdEnc == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.eventIdEnc);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every event row.
        final String _query = "DELETE FROM event";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertEvents(final Event... event) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvent.insert(event);
      // Reached only if every insert succeeded; otherwise endTransaction in finally rolls the
      // changes back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvents(final List<Event> event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per list element within a single transaction.
      __deletionAdapterOfEvent.handleMultiple(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and is returned in finally, so it is
    // released even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Event> getEvents(final int limit) {
    // There is no ORDER BY, so the order of the rows, and which rows fall within the limit, is
    // whatever SQLite returns. In SQLite a negative limit means no limit.
    final String _sql = "SELECT * FROM event LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result, so a schema mismatch fails
      // before any row is read.
      final int _cursorIndexOfEventIdEnc = CursorUtil.getColumnIndexOrThrow(_cursor, "eventIdEnc");
      final int _cursorIndexOfTimeEnc = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfNameEnc = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfParamsEnc = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfInSync = CursorUtil.getColumnIndexOrThrow(_cursor, "in_sync");
      // Presized to the row count to avoid growing the list while reading.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Event _item;
        _item = new Event();
        if (_cursor.isNull(_cursorIndexOfEventIdEnc)) {
          _item.eventIdEnc = null;
        } else {
          _item.eventIdEnc = _cursor.getString(_cursorIndexOfEventIdEnc);
        }
        if (_cursor.isNull(_cursorIndexOfTimeEnc)) {
          _item.timeEnc = null;
        } else {
          _item.timeEnc = _cursor.getString(_cursorIndexOfTimeEnc);
        }
        if (_cursor.isNull(_cursorIndexOfNameEnc)) {
          _item.nameEnc = null;
        } else {
          _item.nameEnc = _cursor.getString(_cursorIndexOfNameEnc);
        }
        if (_cursor.isNull(_cursorIndexOfParamsEnc)) {
          _item.paramsEnc = null;
        } else {
          _item.paramsEnc = _cursor.getString(_cursorIndexOfParamsEnc);
        }
        final int _tmpInSync;
        _tmpInSync = _cursor.getInt(_cursorIndexOfInSync);
        // Any nonzero stored value reads as true, for example 1 maps to true and 0 to false.
        _item.inSync = _tmpInSync != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}

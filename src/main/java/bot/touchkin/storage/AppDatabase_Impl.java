/*
 * Concrete Room database for the Event table. It builds the open helper that creates, migrates and
 * validates that single table, watches the table for invalidation, and lazily creates one
 * EventDaoImpl that all callers share. Room calls createOpenHelper and createInvalidationTracker
 * while building the database. The delegate's onOpen then stores the connection and starts the
 * tracker before any user callback runs. The schema version is 2, and the stored identity hash
 * lets Room detect an on-disk schema that differs from this one.
 */
package bot.touchkin.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // The field is volatile so that another thread reading it without the lock sees a fully built
    // DAO.
    private volatile EventDao eventDaoInstance;

    @Override
    public EventDao getEventDao() {
        if (eventDaoInstance != null) {
            return eventDaoInstance;
        } else {
            // The second null test, made under the lock, keeps two racing threads from each
            // building a DAO.
            synchronized (this) {
                if (eventDaoInstance == null)
                    this.eventDaoInstance = new EventDaoImpl(this);
                return eventDaoInstance;
            }
        }
    }

    // RoomDatabase requires it; deletes every queued event, as TranslationDB_Impl does for its table.
    @Override
    public void clearAllTables() {
        // Room throws if this runs on the main thread, because the delete and the VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Event`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap<>(0);

        HashMap _viewTables = new HashMap<>(0);
        // Only the Event table is watched; there are no shadow or view tables to map.
        InvalidationTracker _infoEvent = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Event");
        return _infoEvent;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration di) {
        // Version 2 is compared with the version on disk to choose between create, migrate and
        // destructive recreate.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(di, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // eventIdEnc is the primary key, so a second row with the same encrypted id
                // conflicts; in_sync must always have a value.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`eventIdEnc` TEXT NOT NULL, `time` TEXT, `name` TEXT, `params` TEXT, `in_sync` INTEGER NOT NULL, PRIMARY KEY(`eventIdEnc`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // On open, Room reads the hash stored in row 42 and compares it with the identity
                // hash passed below to detect a schema mismatch.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ef7b1b9b3e9ea2162d4800bc008fc338')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Event`");
                // Listeners are told about the destructive migration after the table is gone.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection and the invalidation tracker are set up first, so callbacks that
                // query or observe the database see a working state.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's FTS sync triggers are removed before any migration step runs; this schema
                // has no FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each expected column gives its name, SQL type, not-null flag and primary-key
                // position. eventIdEnc is the only key column, and only eventIdEnc and in_sync are
                // not null.
                final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(5);
                _columnsEvent.put("eventIdEnc", new TableInfo.Column("eventIdEnc", "TEXT", true, 1, null, 1));
                _columnsEvent.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
                _columnsEvent.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsEvent.put("params", new TableInfo.Column("params", "TEXT", false, 0, null, 1));
                _columnsEvent.put("in_sync", new TableInfo.Column("in_sync", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysEvent = new HashSet<>(0);
                final HashSet _indicesEvent = new HashSet<>(0);
                final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
                final TableInfo _existingEvent = TableInfo.read(db, "Event");
                // Any difference from the table read off disk fails validation, with both layouts
                // in the message, and Room then refuses to open the database.
                if (!_infoEvent.equals(_existingEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "Event(bot.touchkin.storage.Event).\n"
                            + " Expected:\n" + _infoEvent + "\n"
                            + " Found:\n" + _existingEvent);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ef7b1b9b3e9ea2162d4800bc008fc338", "8402fc568c8efc42ea696a359deaf631");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(di.context).name(di.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = di.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map getRequiredTypeConverters() {
        final HashMap _typeConvertersMap = new HashMap<>();
        // EventDao is mapped to whatever converters EventDaoImpl reports, and Room checks that
        // these converters are supplied.
        _typeConvertersMap.put(EventDao.class, EventDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}

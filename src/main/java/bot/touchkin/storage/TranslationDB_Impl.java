/*
 * Concrete Room database for a key-value Translations table. It builds the open helper that
 * creates, validates and migrates that single table, watches it for invalidation, and hands out
 * one shared TranslationDaoImpl. Room calls createOpenHelper and createInvalidationTracker during
 * build, and onOpen stores the connection and starts the tracker before user callbacks run. The
 * schema version is 1, and the identity hash written into room_master_table is checked on each
 * open to catch a schema that differs from this one.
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
public final class TranslationDB_Impl extends TranslationDB {
    // The field is volatile so that the unlocked read in getTranslationDao never sees a partly
    // built DAO.
    private volatile TranslationDao translationDaoInstance;

    @Override
    public TranslationDao getTranslationDao() {
        if (translationDaoInstance != null) {
            return translationDaoInstance;
        } else {
            // The null test is repeated under the lock so that racing threads build only one DAO.
            synchronized (this) {
                if (translationDaoInstance == null)
                    this.translationDaoInstance = new TranslationDaoImpl(this);
                return translationDaoInstance;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // This is blocking work, and Room throws if it is called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete sits inside the transaction; endTransaction in finally runs even when the
            // delete throws.
            _db.execSQL("DELETE FROM `Translations`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only outside a transaction; it rebuilds the file to give freed pages back.
            if (!_db.inTransaction()) {

                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker(){
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        // Only Translations is tracked; there are no shadow or view tables.
        final InvalidationTracker _infoTranslations = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Translations");
        return _infoTranslations;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration di) {
        // Version 1 is compared with the on-disk version to choose between create, migrate and
        // destructive recreate.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(di, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // key is the primary key and not null, so each translation key appears once; value
                // may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Translations` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash that Room checks on open against the one passed
                // below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ae8e3ad8b25a1ea6424b9622a50003a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Translations`");
                // Callbacks hear about the destructive migration after the table has been dropped.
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
                // The connection and the tracker are ready before callbacks run, so callbacks can
                // already query.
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
                // Do Nothing
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's FTS sync triggers are dropped before migration steps; this schema has no
                // FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsTranslations = new HashMap<>(2);
                // Expected layout: key is TEXT, not null and at primary-key position 1; value is
                // TEXT, nullable and at position 0, meaning it is not part of the key.
                _columnsTranslations.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                _columnsTranslations.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysTranslations = new HashSet<>(0);
                final HashSet _indicesTranslations = new HashSet<>(0);
                final TableInfo _infoTranslations = new TableInfo("Translations", _columnsTranslations, _foreignKeysTranslations, _indicesTranslations);
                final TableInfo _existingTranslations = TableInfo.read(db, "Translations");
                // A mismatch with the table read from disk fails validation and lists the expected
                // and found layouts; Room then refuses to open the database.
                if (!_infoTranslations.equals(_existingTranslations)) {
                    return new RoomOpenHelper.ValidationResult(false, "Translations(bot.touchkin.storage.Translations).\n"
                            + " Expected:\n" + _infoTranslations + "\n"
                            + " Found:\n" + _existingTranslations);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6ae8e3ad8b25a1ea6424b9622a50003a", "809731f5d28663e17a7c392217d8faff");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(di.context).name(di.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = di.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map getRequiredTypeConverters() {
        final HashMap _typeConvertersMap = new HashMap<>();
        // Registers whatever converters TranslationDaoImpl declares for TranslationDao.
        _typeConvertersMap.put(TranslationDao.class, TranslationDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}

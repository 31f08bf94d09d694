package bot.touchkin.storage;

import androidx.room.e0_2;
import androidx.room.q_2;
import androidx.room.y_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TranslationDB_Impl extends TranslationDB {
    // volatile so the unlocked read in getTranslationDao sees a fully built instance.
    private volatile TranslationDao translationDaoInstance;

    @Override
    public TranslationDao getTranslationDao() {
        if (translationDaoInstance != null) {
            return translationDaoInstance;
        } else {
            // Rechecks under the lock so only one TranslationDaoImpl is created.
            synchronized (this) {
                if (translationDaoInstance == null)
                    this.translationDaoInstance = new TranslationDaoImpl(this);
                return translationDaoInstance;
            }
        }
    }

    // Deletes every translation row, then checkpoints and possibly vacuums the file.
    @Override
    public void f() {
        super.c();
        final w0.b_2 _db = super.l().e();
        try {
            super.e();
            // The delete sits between super.e() and super.z(); super.j() in finally runs even when
            // the delete throws.
            _db.r("DELETE FROM `Translations`");
            super.z();
        } finally {
            super.j();
            // A FULL checkpoint copies the write-ahead log into the main file. The returned result
            // is closed at once because only the side effect is used.
            _db.Y("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when _db.t0() returns false; it rebuilds the file to give freed
            // pages back.
            if (!_db.t0()) {

                _db.r("VACUUM");
            }
        }
    }

    @Override
    protected y_2 h(){
        // There are no shadow or view tables; only "Translations" is tracked.
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        final y_2 _infoTranslations = new y_2(this, _shadowTablesMap, _viewTables, "Translations");
        return _infoTranslations;
    }

    @Override
    protected w0.c_2 i(q_2 di) {
        // The 1 is the schema version. The first hash string passed below must equal the one
        // written into room_master_table.
        final e0_2 _openCallback = new e0_2(di, new e0_2.a_2(1) {
            @Override
            public void a(w0.b_2 db) {
                // key is the non-null primary key, so each key holds one value; value may be null.
                db.r("CREATE TABLE IF NOT EXISTS `Translations` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
                db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ae8e3ad8b25a1ea6424b9622a50003a')");
            }

            @Override
            public void b(w0.b_2 db) {
                // Drops Translations, losing every stored row.
                db.r("DROP TABLE IF EXISTS `Translations`");
                if (TranslationDB_Impl.this.h_4 != null && TranslationDB_Impl.this.h_4.size() > 0) {
                    android.support.v4.media.session.c_2.a(TranslationDB_Impl.this.h_4.get(0));
                    throw null;
                }
            }

            @Override
            protected void c(w0.b_2 db) {
                if (TranslationDB_Impl.this.h_4 != null && TranslationDB_Impl.this.h_4.size() > 0) {
                    android.support.v4.media.session.c_2.a(TranslationDB_Impl.this.h_4.get(0));
                    throw null;
                }
            }

            @Override
            public void d(w0.b_2 db) {
                TranslationDB_Impl.this.a = db;
                TranslationDB_Impl.this.s(db);
                if (TranslationDB_Impl.this.h_4 != null && TranslationDB_Impl.this.h_4.size() > 0) {
                    android.support.v4.media.session.c_2.a(TranslationDB_Impl.this.h_4.get(0));
                    throw null;
                }
            }

            @Override
            public void e(w0.b_2 db) {
                // Do Nothing
            }

            @Override
            public void f(w0.b_2 db) {
                u0.c_2.a(db);
            }

            @Override
            protected e0_2.b_2 g(w0.b_2 db) {
                // These expected columns must match the CREATE TABLE statement column for column,
                // or the check below fails.
                final HashMap<String, u0.f_2.a_2> _columnsTranslations = new HashMap<>(2);
                _columnsTranslations.put("key", new u0.f_2.a_2("key", "TEXT", true, 1, null, 1));
                _columnsTranslations.put("value", new u0.f_2.a_2("value", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysTranslations = new HashSet<>(0);
                final HashSet _indicesTranslations = new HashSet<>(0);
                final u0.f_2 _infoTranslations = new u0.f_2("Translations", _columnsTranslations, _foreignKeysTranslations, _indicesTranslations);
                final u0.f_2 _existingTranslations = u0.f_2.a(db, "Translations");
                // A mismatch returns false, with the expected and found schema in the message.
                if (!_infoTranslations.equals(_existingTranslations)) {
                    return new e0_2.b_2(false, "Translations(bot.touchkin.storage.Translations).\n"
                            + " Expected:\n" + _infoTranslations + "\n"
                            + " Found:\n" + _existingTranslations);
                }
                return new e0_2.b_2(true, null);
            }
        }, "6ae8e3ad8b25a1ea6424b9622a50003a", "809731f5d28663e17a7c392217d8faff");
        final w0.c_2.b_2 _sqliteConfig = w0.c_2.b_2.a(di.b).c(di.c).b(_openCallback).a();
        final w0.c_2 _helper = di.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map n() {
        final HashMap _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(TranslationDao.class, TranslationDaoImpl.getEmptyList());
        return _typeConvertersMap;
    }
}

package bot.touchkin.storage;

import androidx.room.e0_2;
import androidx.room.q_2;
import androidx.room.y_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // volatile so the unlocked read in getEventDao sees a fully built instance.
    private volatile EventDao eventDaoInstance;

    @Override
    public EventDao getEventDao() {
        if (eventDaoInstance != null) {
            return eventDaoInstance;
        } else {
            // Rechecks under the lock so concurrent callers share one EventDaoImpl.
            synchronized (this) {
                if (eventDaoInstance == null)
                    this.eventDaoInstance = new EventDaoImpl(this);
                return eventDaoInstance;
            }
        }
    }

    @Override
    protected y_2 h() {
        // There are no shadow or view tables; only "Event" is tracked.
        HashMap _shadowTablesMap = new HashMap<>(0);

        HashMap _viewTables = new HashMap<>(0);
        y_2 _infoEvent = new y_2(this, _shadowTablesMap, _viewTables, "Event");
        return _infoEvent;
    }

    @Override
    protected w0.c_2 i(q_2 di) {
        // The 2 is the schema version. The first hash string passed below must equal the one
        // written into room_master_table.
        final e0_2 _openCallback = new e0_2(di, new e0_2.a_2(2) {
            @Override
            public void a(w0.b_2 db) {
                // eventIdEnc is the non-null primary key and in_sync is required; the other
                // columns are nullable text.
                db.r("CREATE TABLE IF NOT EXISTS `Event` (`eventIdEnc` TEXT NOT NULL, `time` TEXT, `name` TEXT, `params` TEXT, `in_sync` INTEGER NOT NULL, PRIMARY KEY(`eventIdEnc`))");
                db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ef7b1b9b3e9ea2162d4800bc008fc338')");
            }

            @Override
            public void b(w0.b_2 db) {
                // Drops the Event table, so every stored event is lost.
                db.r("DROP TABLE IF EXISTS `Event`");
                if (AppDatabase_Impl.this.h_4 != null && AppDatabase_Impl.this.h_4.size() > 0) {
                    android.support.v4.media.session.c_2.a(AppDatabase_Impl.this.h_4.get(0));
                    throw null;
                }
            }

            @Override
            protected void c(w0.b_2 db) {
                if (AppDatabase_Impl.this.h_4 != null && AppDatabase_Impl.this.h_4.size() > 0) {
                    android.support.v4.media.session.c_2.a(AppDatabase_Impl.this.h_4.get(0));
                    throw null;
                }
            }

            @Override
            public void d(w0.b_2 db) {
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.s(db);
                if (AppDatabase_Impl.this.h_4 != null && AppDatabase_Impl.this.h_4.size() > 0) {
                    android.support.v4.media.session.c_2.a(AppDatabase_Impl.this.h_4.get(0));
                    throw null;
                }
            }

            @Override
            public void e(w0.b_2 db) {
            }

            @Override
            public void f(w0.b_2 db) {
                u0.c_2.a(db);
            }

            @Override
            protected e0_2.b_2 g(w0.b_2 db) {
                // These expected columns must match the CREATE TABLE statement above column for
                // column, or the check below fails.
                final HashMap<String, u0.f_2.a_2> _columnsEvent = new HashMap<String, u0.f_2.a_2>(5);
                _columnsEvent.put("eventIdEnc", new u0.f_2.a_2("eventIdEnc", "TEXT", true, 1, null, 1));
                _columnsEvent.put("time", new u0.f_2.a_2("time", "TEXT", false, 0, null, 1));
                _columnsEvent.put("name", new u0.f_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsEvent.put("params", new u0.f_2.a_2("params", "TEXT", false, 0, null, 1));
                _columnsEvent.put("in_sync", new u0.f_2.a_2("in_sync", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysEvent = new HashSet<>(0);
                final HashSet _indicesEvent = new HashSet<>(0);
                final u0.f_2 _infoEvent = new u0.f_2("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
                final u0.f_2 _existingEvent = u0.f_2.a(db, "Event");
                // A mismatch returns false, with the expected and found schema in the message.
                if (!_infoEvent.equals(_existingEvent)) {
                    return new e0_2.b_2(false, "Event(bot.touchkin.storage.Event).\n"
                            + " Expected:\n" + _infoEvent + "\n"
                            + " Found:\n" + _existingEvent);
                }
                return new e0_2.b_2(true, null);
            }
        }, "ef7b1b9b3e9ea2162d4800bc008fc338", "8402fc568c8efc42ea696a359deaf631");
        final w0.c_2.b_2 _sqliteConfig = w0.c_2.b_2.a(di.b).c(di.c).b(_openCallback).a();
        final w0.c_2 _helper = di.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map n() {
        final HashMap _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(EventDao.class, EventDaoImpl.getEmptyList());
        return _typeConvertersMap;
    }
}

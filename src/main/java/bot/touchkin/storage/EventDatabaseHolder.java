/*
 * Holds one Room AppDatabase named "eventDb" that init builds and getEventDao reads, so init must
 * run first. The database is rebuilt empty on a schema change that has no migration.
 */
package bot.touchkin.storage;

import android.app.Application;

import androidx.room.Room;

public abstract class EventDatabaseHolder {
    private static AppDatabase database;

    public static EventDao getEventDao() {
        return database.getEventDao();
    }

    public static void init(Application application) {
        database = Room.databaseBuilder(application, AppDatabase.class, "eventDb").fallbackToDestructiveMigration().build();
    }
}

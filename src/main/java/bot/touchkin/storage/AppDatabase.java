/*
 * Room database type whose one accessor hands out the EventDao.
 */
package bot.touchkin.storage;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract EventDao getEventDao();
}

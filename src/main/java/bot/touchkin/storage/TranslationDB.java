/*
 * Room database type whose single accessor returns the TranslationDao.
 */
package bot.touchkin.storage;

import androidx.room.RoomDatabase;

public abstract class TranslationDB extends RoomDatabase {
    public abstract TranslationDao getTranslationDao();
}

/*
 * Key-based lookup, existence check and insertion of translation rows.
 */
package bot.touchkin.storage;

public interface TranslationDao {

    Translations getTranslation(String key);

    boolean hasTranslation(String key);

    void insertTranslations(Translations... translations);
}

/*
 * A lazily created singleton over a private SharedPreferences file, with entries keyed by
 * PreferenceKey names. getInstance(), getDefault() and d() return null until init has run, while
 * getInstance(Context) initialises on its own. Several methods are aliases of contains, getString
 * and putString. Single writes use apply, but clearAll uses commit and then notifies the reset
 * listener.
 */
package bot.touchkin.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Install-time settings kept apart from the user's data: referral and attribution values, the
 * session id, the flavour to show and the event-log switch.
 */
public class ConfigPreferences {
    private static final String PREFERENCE_FILE = "config_preference";

    private static ConfigPreferences instance;

    private final SharedPreferences preferences;

    private ResetListener resetListener;

    public enum PreferenceKey {
        CHANNEL, ENABLE_EVENT_LOG, FLAVOUR_TO_SHOW, REFERRER, REFERRER_CODE, REFERRER_QUERY, SID
    }

    public interface ResetListener {
        void onReset();
    }

    private ConfigPreferences(Context context) {
        // Uses the application context, so the singleton never holds on to the activity that first
        // created it.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads racing on the first call create only one instance. Contexts
     * passed to later calls are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }
    }

    /** Null until init has run; ChatApplication.onCreate runs it first. */
    public static ConfigPreferences getInstance() {
        return instance;
    }

    public static ConfigPreferences getInstance(Context context) {
        init(context);
        return instance;
    }

    public static ConfigPreferences getDefault() {
        return getInstance();
    }

    // Short name some callers still use for getInstance().
    public static ConfigPreferences d() {
        return getInstance();
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public boolean contains(PreferenceKey key) {
        return preferences.contains(key.name());
    }

    public boolean containsKey(PreferenceKey key) {
        return contains(key);
    }

    public boolean hasKey(PreferenceKey key) {
        return contains(key);
    }

    public String getString(PreferenceKey key) {
        // Reads through getAll, so a key stored as any type comes back as text without the
        // ClassCastException that a typed getString would throw. A stored boolean comes back as
        // "true" or "false".
        Object value = preferences.getAll().get(key.name());
        return value == null ? null : String.valueOf(value);
    }

    public String getValue(PreferenceKey key) {
        return getString(key);
    }

    /** A key holding text (REFERRER is asked this way) counts as set. */
    public boolean getBoolean(PreferenceKey key) {
        // Example: stored true returns true, stored false returns false, any stored text (even
        // "false") returns true, and an absent key returns false.
        Object value = preferences.getAll().get(key.name());
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null;
    }

    public void putString(PreferenceKey key, String value) {
        // apply writes to disk later, but the in-memory values change at once, so a following read
        // already sees the new value.
        preferences.edit().putString(key.name(), value).apply();
    }

    public void put(PreferenceKey key, String value) {
        putString(key, value);
    }

    public void putBoolean(PreferenceKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public void clearAll() {
        // commit blocks until the file is written, so the listener runs only after the clear has
        // been saved.
        preferences.edit().clear().commit();
        if (resetListener != null) {
            resetListener.onReset();
        }
    }
}

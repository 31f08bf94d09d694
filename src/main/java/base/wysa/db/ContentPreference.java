/*
 * A process-wide singleton over one private SharedPreferences file: init builds it once from the
 * application context, and the many alias methods all funnel into a few string-keyed readers and
 * writers. Enum keys become their name(), so a PreferenceKey and a plain string with the same text
 * reach the same entry. Writes go through apply; only clearAll commits, and it then tells the
 * single registered ResetListener.
 */
package base.wysa.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store (tokens, flags, cached JSON) in one SharedPreferences file. Keys the
 * code names are PreferenceKey constants, stored under their name(); a few callers use plain string
 * keys ("SELECTED_LANGUAGE", referral codes).
 */
public class ContentPreference {
    private static final String PREFERENCE_FILE = "content_preference";

    /**
     * Set once by init and never replaced, so every factory returns the same object.
     */
    private static ContentPreference instance;

    private final SharedPreferences preferences;

    /**
     * Holds one listener only: setting another replaces it, and null silences the reset notice.
     */
    private ResetListener resetListener;

    /**
     * Only name() is stored, so reordering constants is harmless, but renaming one orphans every
     * value saved under the old name.
     */
    public enum PreferenceKey {
        ACCEPTED_TERMS_VERSION, ACCEPTED_VERSION_TERMS, ALTERNATE_BOT_HOST, ANSWER1, ANSWER2, ANSWER3,
        AUTOPLAY_GIF, BRANCH_DATA, BUILD_SPACE_SEEN, CACHE_CHAT, CACHE_HISTORY_CHAT, CAN_ANIMATE_TEXT,
        CC_STATUS, CHAT_TOKEN, COACH_TOKEN, Custom_value_SET, DATA_SHARING, DAY0DONE, DEFAULT_LOCK,
        FCM_UPDATED_TIME, FIREBASE_TOPIC, FIRE_BASE__TOKEN, HASH_VERSION, HIGHLIGHT_COACH, HOME_DATA, ID,
        INVITED_REFERRAL, IS_DAY, LANGUAGE, LOCK_PIN, MULTI_LOGIN, NEW_DESIGN_CONVERSION, NEXT_SCREEN,
        NOTIFICATIONS_DENIED, ONB_COMPLETED, ON_STOP_TIME, OTP_FLOW_TRIGGERED, OTP_TOKEN,
        PARTNER_TERMS_AGREED, QUESTION1, QUESTION2, QUESTION3, RATE_TIME_OPEN, RATE_US, REFERRAL_STARTED,
        RESEARCH_OPTED_OUT, SHOW_NOTIFICATION_CHECK_DIALOG, STOP_RATE_US, STRESS_SHIELD_DATA,
        SUBMITTED_ATTRIBUTION, SUBSCRIBED_SERVER_DATA, SUBSCRIPTION_FOR_FOR_NOW, SYSTEM_LOCK_ENABLE,
        SYSTEM_LOCK_ENABLE_LATER, TERMS_VERSION, TOKEN, TOUR_FINISHED, USER_NAME
    }

    /** Told after clearAll wiped the store (sign-out, data reset). */
    public interface ResetListener {
        void onReset();
    }

    private ContentPreference(Context context) {
        // The application context keeps the process-long singleton from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // synchronized makes this check and the creation atomic, so concurrent first calls still
        // build one instance; a later call's Context is ignored.
        if (instance == null) {
            instance = new ContentPreference(context);
        }
    }

    public static ContentPreference create(Context context) {
        // Running init first means create and from never return null, unlike getInstance.
        init(context);
        return instance;
    }

    public static ContentPreference from(Context context) {
        return create(context);
    }

    /** Null until init has run; ChatApplication.onCreate runs it first. */
    public static ContentPreference getInstance() {
        return instance;
    }

    // Short name some callers still use for getInstance().
    public static ContentPreference f() {
        return getInstance();
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public boolean contains(PreferenceKey key) {
        return contains(key.name());
    }

    public boolean contains(String key) {
        // Every contains variant ends here; a key counts as present whatever type its value has.
        return preferences.contains(key);
    }

    public boolean containsKey(PreferenceKey key) {
        return contains(key);
    }

    public boolean hasKey(PreferenceKey key) {
        return contains(key);
    }

    public boolean containsCustomKey(String key) {
        return contains(key);
    }

    public String getString(PreferenceKey key) {
        return getString(key.name());
    }

    public String getString(String key) {
        // Reading through getAll lets any stored type come back as text: a stored boolean true
        // gives "true", a long 5 gives "5", and an absent key gives null.
        Object value = preferences.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getCustomString(String key) {
        return getString(key);
    }

    public boolean getBoolean(PreferenceKey key) {
        return getBoolean(key, false);
    }

    /**
     * A key holding text (CHAT_TOKEN is read with getBoolean to ask whether a token is stored) counts
     * as set.
     */
    public boolean getBoolean(PreferenceKey key, boolean defaultValue) {
        Object value = preferences.getAll().get(key.name());
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any non-Boolean value, even the string "false" or a long 0, returns true; only a stored
        // Boolean can give false.
        return true;
    }

    public boolean getBooleanWithDefault(PreferenceKey key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public long getLong(PreferenceKey key) {
        // An absent key gives 0; a value stored with another type, for example by putString, makes
        // SharedPreferences throw ClassCastException.
        return preferences.getLong(key.name(), 0L);
    }

    public void putString(PreferenceKey key, String value) {
        putString(key.name(), value);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk later, so a read straight
        // after sees the value; a null value removes the key.
        preferences.edit().putString(key, value).apply();
    }

    public void put(PreferenceKey key, String value) {
        putString(key, value);
    }

    public void setString(PreferenceKey key, String value) {
        putString(key, value);
    }

    public void save(String key, String value) {
        putString(key, value);
    }

    public void putBoolean(PreferenceKey key, boolean value) {
        preferences.edit().putBoolean(key.name(), value).apply();
    }

    public void putFlag(PreferenceKey key) {
        putBoolean(key, true);
    }

    public void putLong(PreferenceKey key, long value) {
        preferences.edit().putLong(key.name(), value).apply();
    }

    public void remove(PreferenceKey key) {
        remove(key.name());
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void removeKey(PreferenceKey key) {
        remove(key);
    }

    public void removeCustomKey(String key) {
        remove(key);
    }

    public void clearAll() {
        // commit returns only once the emptied file is written, so the listener runs after the
        // wipe is on disk; keys outside PreferenceKey are dropped too.
        preferences.edit().clear().commit();
        if (resetListener != null) {
            resetListener.onReset();
        }
    }
}

/*
 * Sends debug, info and error messages to android.util.Log; error and logError are aliases of e.
 */
package bot.touchkin.utils;

import android.util.Log;

/** Thin wrapper over android.util.Log so every call site logs the same way. */
public class Logger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message, such as a null getMessage(), into "null" before it
        // reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void logError(String tag, String message) {
        e(tag, message);
    }
}

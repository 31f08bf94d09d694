/*
 * Turns each NotificationContent of a LocalNotification into an RTC_WAKEUP alarm whose broadcast
 * carries that content as JSON to NotificationExecutor. The request code comes from the collapse
 * id, so contents that share a collapse id share one PendingIntent, and the last one scheduled
 * wins. Every request code used is saved in a private SharedPreferences set. cancelAll walks that
 * set to rebuild and cancel each PendingIntent, then clears the set.
 */
package notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import bot.touchkin.model.LocalNotification;
import bot.touchkin.services.LocalNotification.NotificationExecutor;
import bot.touchkin.utils.Logger;

import com.google.gson.Gson;

import org.joda.time.DateTime;

import java.util.HashSet;
import java.util.Set;

/**
 * Schedules the server's local notifications as alarms that fire NotificationExecutor, which
 * builds the notification. The ids of pending alarms are kept so cancelAll can remove them.
 */
public class LocalNotificationHelper {
    private static final String PREFERENCE_FILE = "local_notifications";
    private static final String KEY_SCHEDULED = "scheduled";

    private static LocalNotificationHelper instance;

    private Context context;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LocalNotificationHelper getInstance() {
        if (instance == null) {
            instance = new LocalNotificationHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scheduleNotification(Context context, LocalNotification notification) {
        if (notification == null || notification.getNotifications() == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // The set is copied because the one returned by getStringSet must not be modified; new ids
        // go into the copy, which is written back.
        Set<String> scheduled = new HashSet<>(preferences(appContext).getStringSet(KEY_SCHEDULED, new HashSet<>()));
        Gson gson = new Gson();
        for (LocalNotification.NotificationContent content : notification.getNotifications()) {
            long time = toMillis(content.getTime());
            // Times already past are not shown; NotificationExecutor drops late alarms too.
            if (time < System.currentTimeMillis()) {
                continue;
            }
            Intent intent = new Intent(appContext, NotificationExecutor.class);
            intent.putExtra("NOTIFICATION", gson.toJson(content));
            // Example: two contents whose collapse id is null both get 8787, so the second
            // replaces the first one's extras and alarm.
            int requestCode = requestCode(content.getCollapseId());
            // FLAG_UPDATE_CURRENT swaps in the newest extras when a PendingIntent with this code
            // and component already exists.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Setting an alarm with an equal PendingIntent replaces the earlier alarm, so at most
            // one alarm per request code is pending.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            // Nothing here removes an id when its alarm fires; cancelAll clears them all at once.
            scheduled.add(String.valueOf(requestCode));
        }
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // set for the next call.
        preferences(appContext).edit().putStringSet(KEY_SCHEDULED, scheduled).apply();
    }

    public void schedule(Context context, LocalNotification notification) {
        scheduleNotification(context, notification);
    }

    public void display(Context context, LocalNotification notification) {
        scheduleNotification(context, notification);
    }

    public void show(Activity activity, LocalNotification notification) {
        scheduleNotification(activity, notification);
    }

    /** Removes pending alarms and shown notifications (sign-out, data reset). */
    public void cancelAll(Activity activity) {
        Context appContext = activity.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // Integer.parseInt expects the decimal strings that scheduleNotification stored.
        for (String requestCode : preferences(appContext).getStringSet(KEY_SCHEDULED, new HashSet<>())) {
            Intent intent = new Intent(appContext, NotificationExecutor.class);
            // Extras play no part in PendingIntent matching, so a bare intent to the same
            // component with the stored code finds the scheduled one; FLAG_NO_CREATE returns null
            // rather than making a new one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, Integer.parseInt(requestCode), intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            // Null means no PendingIntent with that code exists any more, so there is nothing to
            // cancel.
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
        // The set is cleared first, then all of the app's shown notifications are cancelled,
        // including ones not scheduled here.
        preferences(appContext).edit().remove(KEY_SCHEDULED).apply();
        ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public boolean areEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public String getStatus(Context context) {
        return areEnabled(context) ? "enabled" : "disabled";
    }

    /** The server sends ISO-8601 times; an unreadable time counts as 0 (long past). */
    public long toMillis(String time) {
        try {
            return new DateTime(time).getMillis();
        } catch (Exception e) {
            Logger.log("LocalNotificationHelper", e.getMessage());
            return 0L;
        }
    }

    // Same id rule as NotificationExecutor.isNotificationActive.
    private static int requestCode(String collapseId) {
        if (collapseId == null) {
            return 8787;
        }
        // A hash of 0 shares 8787 with null; Math.abs leaves Integer.MIN_VALUE negative, and it is
        // still used as the request code.
        return Math.abs(collapseId.hashCode() == 0 ? 8787 : collapseId.hashCode());
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
}

/*
 * Builds and posts one system notification from a JSON payload. Title and body come from the
 * payload, with fallbacks, and a numeric id is derived from its collapse key. Every payload key is
 * copied as a string extra onto an intent for InstantSplash. The same id serves as the
 * PendingIntent request code, so notifications with different ids keep separate tap intents. A
 * repeat of the same key replaces both the shown notification and its intent's extras.
 */
package notifications;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

import java.util.Iterator;

import bot.touchkin.ui.InstantSplash;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

/**
 * Posts a notification, local (scheduled by LocalNotificationHelper) or remote (from FCM). The
 * payload's keys travel as extras of the launch intent, so the app can route the tap.
 */
public class NotificationSender {
    private static final String CHANNEL_ID = "wysa_notifications";
    private static NotificationSender instance;

    public static synchronized NotificationSender getInstance() {
        if (instance == null) {
            instance = new NotificationSender();
        }
        return instance;
    }

    /**
     * @param text      body used when the payload has none
     * @param messageId server id of a remote message, empty for local ones
     * @param source    "local" or "remote"
     */
    public void send(JSONObject payload, String text, String messageId, Application application, String source) {
        Context context = application.getApplicationContext();
        String title = payload.optString("title", context.getString(R.string.app_name));
        String body = payload.optString("body", text);
        // collapseId falls back to messageId, so a local notification with neither gets the fixed
        // fallback id. A collapseId of "a" hashes to 97 and gives id 97, and a zero hash also
        // takes the fallback.
        String collapseId = payload.optString("collapseId", messageId);
        // Same id rule as NotificationExecutor.isNotificationActive, so a repeat replaces the old one.
        int id = TextUtils.isEmpty(collapseId) ? 8787
                : Math.abs(collapseId.hashCode() == 0 ? 8787 : collapseId.hashCode());

        Intent intent = new Intent(context, InstantSplash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Iterator<String> keys = payload.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value becomes a string: a nested object turns into its JSON text and a JSON
            // null into the text null.
            intent.putExtra(key, String.valueOf(payload.opt(key)));
        }
        // These are set after the payload loop, so "source" and, below, "notificationId" override
        // payload keys of the same name.
        intent.putExtra("source", source);
        if (!TextUtils.isEmpty(messageId)) {
            intent.putExtra("notificationId", messageId);
            // BaseActivity acknowledges the open of a push under FCM's own key.
            intent.putExtra("google.message_id", messageId);
        }
        // A mutability flag is required for PendingIntents on API 31 and above;
        // FLAG_UPDATE_CURRENT puts this intent's extras into an existing PendingIntent with the
        // same request code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists keeps the settings the user chose for it,
            // so the call on each send only registers the channel the first time.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.wysa_text_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        try {
            NotificationManagerCompat.from(context).notify(id, builder.build());
        } catch (SecurityException e) {
            // POST_NOTIFICATIONS not granted (API 33+): nothing is shown.
            Logger.log("NotificationSender", e.getMessage());
        }
    }
}

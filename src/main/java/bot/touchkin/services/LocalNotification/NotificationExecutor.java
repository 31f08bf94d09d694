/*
 * Receives a broadcast that carries a notification as JSON and parses it with Gson. If the
 * notification is not stale and not already showing, it passes a rebuilt payload to
 * NotificationSender. The payload starts from the content's own payload JSON, and the collapse id,
 * title and description are written over it. Both the staleness check and the already-shown check
 * use the parsed content's scheduled time and collapse id.
 */
package bot.touchkin.services.LocalNotification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import bot.touchkin.model.LocalNotification;
import bot.touchkin.utils.Logger;

import com.google.gson.Gson;

import org.json.JSONObject;

import notifications.LocalNotificationHelper;
import notifications.NotificationSender;

public class NotificationExecutor extends BroadcastReceiver {

    /**
     * Searches the active notifications for the status-bar id derived from the collapse id. Below
     * API 23 the list is not read, so the result is false; it is also false when the lookup
     * throws.
     */
    private boolean isNotificationActive(Context context, String collapseId) {
        // The id is the absolute value of the collapse id's hash, with a zero hash replaced by
        // 8787; a hash of -42 gives 42. A null collapse id throws here, outside the try, so
        // onReceive's catch logs it and nothing is sent.
        int notificationId = Math.abs(collapseId.hashCode() == 0 ? 8787 : collapseId.hashCode());
        boolean isPresent = false;
        try {
            NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                for (StatusBarNotification notification : nm.getActiveNotifications()) {
                    isPresent = notification.getId() == notificationId;
                    if (isPresent) {
                        break;
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return isPresent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra gives null, Gson then returns null content, and nothing is sent.
            String object = intent.getStringExtra("NOTIFICATION");
            LocalNotification.NotificationContent content = new Gson().fromJson(object, LocalNotification.NotificationContent.class);
            if (content != null) {
                JSONObject payload;

                JSONObject newPayload = new JSONObject();
                if (content.getNotificationPayload() != null)
                    newPayload = new JSONObject(content.getNotificationPayload());

                // These keys overwrite any keys of the same name from the stored payload; body and
                // desc both take the description.
                newPayload.put("collapseId", content.getCollapseId());
                newPayload.put("body", content.getDescription());
                newPayload.put("desc", content.getDescription());
                newPayload.put("title", content.getTitle());

                payload = newPayload;
                // The cutoff is ten minutes (600,000 ms) before now. A notification scheduled 5
                // minutes ago is still sent, one scheduled 15 minutes ago is dropped, and any
                // future time passes this check.
                long vc = System.currentTimeMillis() - 10 * 60 * 1000;

                if (vc < LocalNotificationHelper.getInstance().toMillis(content.getTime()) && !isNotificationActive(context, content.getCollapseId())) {
                    NotificationSender.getInstance().send(payload, content.getDescription(), "", (Application) context.getApplicationContext(), "local");
                }
            }
        } catch (Exception e) {
            // Any failure, such as bad JSON or an unparsable time, is only logged, and the
            // broadcast is dropped.
            Logger.log("EXCEPTION", e.getMessage());
        }
    }
}

/*
 * Handles Firebase Cloud Messaging events. Each message with a data payload becomes a local
 * notification through NotificationSender, and when the message has an id it is acknowledged to
 * the backend as received, with the device time zone. A new token clears the stored token
 * preference and is uploaded.
 */
package bot.touchkin.services;

import android.text.TextUtils;

import api.ApiClient;

import base.wysa.db.ContentPreference;

import bot.touchkin.utils.FcmTokenUtils;
import bot.touchkin.utils.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import notifications.NotificationSender;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagingService extends FirebaseMessagingService {

    public static int defaultNotificationId = 8787;
    private String coachWindowKey = "COACH_MESSAGE_WINDOW_ACTIVE";
    String brandName = "Serene";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.log("MyFirebaseMsgService", "From: " + message.getFrom());

        // Messages with only a notification payload are skipped entirely: no local notification
        // and no acknowledgement. The title comes from the notification part when there is one,
        // otherwise it is null.
        if (message.getData().size() > 0) {
            Logger.log("MyFirebaseMsgService", "Message data payload: " + message.getData());
            String notifId = message.getMessageId();
            String title = message.getNotification() != null ? message.getNotification().getTitle() : null;
            JSONObject json = new JSONObject(message.getData());
            NotificationSender.getInstance().send(json, title, notifId, getApplication(), "remote");

            Map<String, String> jsonMap = new HashMap<>();
            // The acknowledgement needs the message id. The call is asynchronous and both outcomes
            // are ignored, so a failed acknowledgement is not retried.
            if (!TextUtils.isEmpty(message.getMessageId())) {
                jsonMap.put("notificationId", message.getMessageId());
                jsonMap.put("eventType", "received");
                ApiClient.getInstance().getService().setNotificationAcknowledge(TimeZone.getDefault().getID(), jsonMap).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
            }


        }


    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Clears the cached token preference before uploading the new token.
        ContentPreference.getInstance().put(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN,null);
        FcmTokenUtils.uploadFcmToken(token);
    }
}

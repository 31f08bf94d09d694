/*
 * Sends the device's push token to the backend and records the outcome. uploadFcmToken needs both
 * the push token and the stored auth token; with both present it posts a JSON body asynchronously,
 * and on HTTP 200 it saves the token and the upload time in preferences. Every other outcome (an
 * empty token, a network failure, a non-200 status, or an exception while building the request)
 * goes through reportFcmFailure as an analytics event.
 */
package bot.touchkin.utils;

import android.os.Bundle;
import android.text.TextUtils;

import api.ApiClient;
import api.RequestBodies;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class FcmTokenUtils {


    /**
     * Returns at once, because the result arrives later on the Retrofit callback, so the caller
     * cannot tell from the return whether the token was stored.
     */
    public static void uploadFcmToken(String fcmToken) {
        try {

            String authToken = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN);

            // TextUtils.isEmpty treats null and "" alike, so a null token takes the same failure
            // branch as an empty one.
            if (!TextUtils.isEmpty(fcmToken) && !TextUtils.isEmpty(authToken)) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_token", fcmToken);

                ApiClient.getInstance().getApiServices().updateGcmToken(RequestBodies.toRequestBody(jsonObject))
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // A Throwable's message may be null, so the fallback keeps the
                                // reported reason non-null before it goes to AppUtils.truncate.
                                String message = "unknown error";
                                if (t.getMessage() != null) {
                                    message = t.getMessage();
                                }
                                reportFcmFailure("/push-token failed " + AppUtils.truncate(message));
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // Only exactly 200 counts as success; a 201 or 204, for example,
                                // is reported with its code, and nothing is saved.
                                if (response.code() != HttpURLConnection.HTTP_OK) {
                                    reportFcmFailure("/push-token failed, code = " + response.code());
                                } else {
                                    // The time and the token are saved only after the server
                                    // accepts the token, so the stored pair reflects the last
                                    // confirmed upload.
                                    ContentPreference.getInstance().putLong(ContentPreference.PreferenceKey.FCM_UPDATED_TIME, System.currentTimeMillis());
                                    ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN, fcmToken);
                                }

                            }
                        });
            } else if (TextUtils.isEmpty(fcmToken)) {
                // The checks run in this order, so when both tokens are empty only the Firebase
                // reason is reported.
                reportFcmFailure("Firebase token is empty");
            } else if (TextUtils.isEmpty(authToken)) {
                reportFcmFailure("User Token is empty");
            }
        } catch (Exception e) {
            // Covers a JSONException from put or an error while creating the call, and reports it
            // through the same event as network failures.
            String message = "unknown error";
            if (e.getMessage() != null) {
                message = e.getMessage();
            }
            reportFcmFailure(AppUtils.truncate(message));
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Wraps the reason in a Bundle under REASON and tracks it as a FCM_UPDATE_FAILED event.
     */
    public static void reportFcmFailure(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("REASON", reason);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("FCM_UPDATE_FAILED", bundle));
    }
}

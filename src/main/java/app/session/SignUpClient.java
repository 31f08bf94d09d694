/*
 * Builds and sends the sign-up or nickname-update request and stores the resulting session. signUp
 * asks buildSignUpParams for a JSON object of device, timezone, attribution and referral details,
 * adds the nickname and any chosen language, then picks one endpoint according to application
 * flags and the from argument. The reply is saved through saveUserSession only when the device is
 * not already signed in and the status is 200; that step stores tokens and flags, may record an
 * alternate bot host and submits terms acceptance. The FCM token is fetched asynchronously into
 * the fcmToken field, so a request includes it only once an earlier fetch has completed. Failures
 * send analytics events and give the callback null.
 */
package app.session;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.TermsConditions;
import bot.touchkin.model.UserModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.TermsTracker;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import api.ApiClient;
import api.RequestBodies;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpClient {

    /**
     * Gets the UserModel body on success, the raw body when already signed in, or null on
     * transport failure or a non-200 status while signed out.
     */
    public interface SignUpCallback {
        void onResult(UserModel registration);
    }

    /**
     * Null until a FirebaseMessaging token fetch succeeds; written only by storeFcmToken.
     */
    private String fcmToken;
    /**
     * Captured once at construction and shared with subclasses through the protected methods.
     */
    protected final ContentPreference preferences;

    public SignUpClient() {
        preferences = ContentPreference.getInstance();
    }

    /**
     * Splits on '&' then '='; pairs with no value are dropped, extra '=' segments are ignored, and
     * repeated keys keep the last value. Example: "utm_source=a&utm_medium=b&x&k=v=w" gives
     * {utm_source:a, utm_medium:b, k:v}.
     */
    private JSONObject parseQueryToJson(String param) {
        String[] queries = param.split("&");
        JSONObject queryObj = new JSONObject();

        for (String query : queries) {
            String[] keyValue = query.split("=");
            if (keyValue.length > 1) {
                try {
                    queryObj.put(keyValue[0], keyValue[1]);
                } catch (JSONException e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            }
        }
        return queryObj;
    }

    private JSONObject buildDeviceInfo(Context context) {
        JSONObject signUpParams = new JSONObject();

        // Get unique android id
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Collect Device info
        String kernel = "";
        String product = "";
        String model = "";
        String version = "";
        String os_version = "";
        String manufacturer = "";

        // If reading the device fields throws, those not yet assigned stay empty strings and the
        // request is still built.
        try {
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            product = Build.PRODUCT;
            // The SDK level as text, e.g. 33 becomes "33".
            os_version = "" + Build.VERSION.SDK_INT;
            // Build host, kernel version and OS name joined by spaces; sent under the "kernel"
            // key.
            version = Build.HOST + " " + System.getProperty("os.version") + " " + System.getProperty("os.name");
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }

        try {
            Calendar cal = Calendar.getInstance();

            signUpParams.put("mobile_device_id", "gcmId");

            // The token is sent and persisted under FIRE_BASE__TOKEN only when non-empty, so an
            // earlier stored value is not overwritten with nothing.
            if (!TextUtils.isEmpty(fcmToken)) {
                signUpParams.put("device_token", fcmToken);
                preferences.putString(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN, fcmToken);
            }

            signUpParams.put("mobile_os", "android");
            // The ANDROID_ID with "-uk" appended, e.g. "abc123" becomes "abc123-uk".
            signUpParams.put("imei", android_id.concat("-").concat("uk"));
            // The raw offset is in milliseconds and ignores daylight saving; UTC+5:30 gives
            // "19800000".
            signUpParams.put("timezone_offset", "" + cal.getTimeZone().getRawOffset());
            signUpParams.put("timezone", "" + cal.getTimeZone().getID());
            signUpParams.put("manufacturer", manufacturer);
            signUpParams.put("model", model);
            signUpParams.put("product", product);
            signUpParams.put("mobile_os_version", os_version);
            signUpParams.put("kernel", version);
            signUpParams.put("app",  "uk");
            // Sent as a JSON number, unlike the string fields around it.
            signUpParams.put("version", 881);
            signUpParams.put("bundle_id", context.getPackageName());

            signUpParams.put("referralCode", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE));

            // Install Attribution
            if (ConfigPreferences.getInstance().containsKey(ConfigPreferences.PreferenceKey.REFERRER_QUERY)) {

                String referrerQuery = ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_QUERY);
                // Only queries containing "utm" are attached; the parsed pairs go with the
                // unparsed string under "raw".
                if (referrerQuery.contains("utm")) {
                    JSONObject params = parseQueryToJson(referrerQuery);
                    params.put("raw", referrerQuery);
                    signUpParams.put("install_attribution", params);
                }
            }

            // Branch Attribution
            try {
                if (ContentPreference.getInstance().containsKey(ContentPreference.PreferenceKey.BRANCH_DATA)) {
                    // The stored branch data must be a JSON object string; a parse failure is
                    // caught here, so only this field is skipped and the later referrer fields are
                    // still added.
                    JSONObject params = new JSONObject(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.BRANCH_DATA));
                    signUpParams.put("branch_attribution", params);
                }
            } catch(JSONException e) {
                Logger.log("EXCEPTION", e.getMessage());
            }

            // Channel and sid are only sent alongside a stored referrer; without it both are left
            // out even if stored.
            if (ConfigPreferences.getInstance().containsKey(ConfigPreferences.PreferenceKey.REFERRER)) {
                signUpParams.put("referrer", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER));

                if (ConfigPreferences.getInstance().containsKey(ConfigPreferences.PreferenceKey.CHANNEL)) {
                    signUpParams.put("channel", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.CHANNEL));
                }
                if (ConfigPreferences.getInstance().containsKey(ConfigPreferences.PreferenceKey.SID)) {
                    signUpParams.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));
                }
            }

        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }

        return signUpParams;
    }

    /**
     * Signed in means both TOKEN and CHAT_TOKEN are stored; saveUserSession writes both.
     */
    private boolean isSignedIn() {
        ContentPreference contentPreference = ContentPreference.getInstance();
        return contentPreference.containsKey(ContentPreference.PreferenceKey.TOKEN) &&
                contentPreference.containsKey(ContentPreference.PreferenceKey.CHAT_TOKEN);
    }

    /**
     * A failed task or null result leaves fcmToken as it was, so the next buildSignUpParams call
     * starts another fetch.
     */
    private void storeFcmToken(Task<String> task) {
        if (task.isSuccessful()) {
            if (task.getResult() != null)
                fcmToken = (String) task.getResult();
        }
    }

    /**
     * Records sign-up acceptance with a null hash and submits it under the "SIGN_UP" source.
     */
    private void acceptTerms() {
        TermsConditions termsConditions = new TermsConditions();
        termsConditions.setSignup(true);
        termsConditions.setHash(null);

        ChatApplication.logEventName("TERMS_PP_ACCEPTED");
        TermsTracker.submit(termsConditions, "SIGN_UP");
    }

    protected JSONObject buildSignUpParams(Context context) {
        // The listener fires later, so the params returned below carry a token only if an earlier
        // fetch already stored one.
        if (fcmToken == null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::storeFcmToken);
        }

        return buildDeviceInfo(context);
    }

    /**
     * Transport errors and bad statuses share the SIGN_UP_FAILURE event name; this one carries
     * ERROR, the status variant carries STATUS_CODE.
     */
    protected void sendFailureEvent(String endpoint, Throwable t) {
        Bundle bundle = new Bundle();
        bundle.putString("API", endpoint);
        bundle.putString("ERROR", t.getMessage());

        ChatApplication.trackEvent(new AnalyticsEvents.Event("SIGN_UP_FAILURE", bundle));
    }

    protected void sendStatusFailureEvent(String endpoint, Response<UserModel> response) {
        Bundle bundle = new Bundle();
        bundle.putString("API", endpoint);
        bundle.putInt("STATUS_CODE", response.code());

        ChatApplication.trackEvent(new AnalyticsEvents.Event("SIGN_UP_FAILURE", bundle));
    }

    /**
     * Requires a non-null body; signUp calls it only on a 200 reply. After it runs, isSignedIn
     * returns true.
     */
    protected void saveUserSession(Response<UserModel> response) {
        // Store this user as new design enabled
        preferences.putBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION, response.body().isNewDesign());

        // Clear chat buffer
        preferences.putString(ContentPreference.PreferenceKey.CACHE_HISTORY_CHAT,
                null);

        // Log in event
        Bundle bundle = new Bundle();
        ChatApplication.trackEvent(new AnalyticsEvents.Event("APP_LOGGED_IN", bundle));

        preferences.putString(ContentPreference.PreferenceKey.TOKEN,
                response.body().getToken());
        preferences.putString(ContentPreference.PreferenceKey.CHAT_TOKEN,
                response.body().getChatToken());
        preferences.putString(ContentPreference.PreferenceKey.ID,
                response.body().getId());
        preferences.putBoolean(ContentPreference.PreferenceKey.ACCEPTED_VERSION_TERMS,
                true);

        // The reported bot host is stored only when it exactly matches a listed host; otherwise
        // any earlier ALTERNATE_BOT_HOST stays unchanged.
        if (ChatApplication.isAlwaysTrue()) {

            String botHost = response.body().getBotHost();

            if (botHost != null && !botHost.isEmpty()) {
                ArrayList<String> arrayList = new ArrayList<>();
                Collections.addAll(arrayList, "https://bot.service.example", "https://bot.service.example", "https://partner.bot.service.example");

                if (arrayList.contains(botHost)) {
                    preferences.putString(ContentPreference.PreferenceKey.ALTERNATE_BOT_HOST, botHost);
                }
            }
        }
        // Terms are submitted only after the tokens and id are stored.
        acceptTerms();
    }

    /**
     * from selects the nickname-update endpoint when it equals "update_nickname"; context is
     * needed for device info and the package name.
     */
    public void signUp(String nickname, SignUpCallback callback, Context context, String from) {
        JSONObject signUpParams = buildSignUpParams(context);

        // Nick Name
        try {
            signUpParams.put("nickname", nickname);

            // A language chosen before sign-up is sent so the account starts with it.
            if (ContentPreference.getInstance().containsCustomKey("SELECTED_LANGUAGE")) {
                signUpParams.put("selectedLanguage", ContentPreference.getInstance().getCustomString("SELECTED_LANGUAGE"));
            }
        }
        catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }

        // Prepare request
        Call<UserModel> request = ApiClient.getInstance()
                                        .getApiServices()
                                        .authV4(RequestBodies.fromJson(signUpParams));

        if (ChatApplication.isAlwaysTrue()) {
            request = ApiClient.getInstance()
                    .getApiServices()
                    .authV5(RequestBodies.fromJson(signUpParams));
        }

        if (ChatApplication.isTrialOff()) {
            request = ApiClient.getInstance()
                    .getApiServices()
                    .sleepAuthV3(RequestBodies.fromJson(signUpParams));
        }

        if (!TextUtils.isEmpty(from) && from.equals("update_nickname"))
            request = ApiClient.getInstance().getApiServices().updateNickName(RequestBodies.fromJson(signUpParams));

        // Sign up with the API
        request.enqueue(new Callback<UserModel>() {
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                // The analytics endpoint label stays "/v2/user/signup" whichever request was
                // actually sent.
                sendFailureEvent("/v2/user/signup", t);
                callback.onResult(null);
            }

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // When already signed in, the body is passed back without checking the status or
                // saving anything, so a nickname update does not replace the stored session.
                if (!isSignedIn()) {

                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        saveUserSession(response);
                        callback.onResult(response.body());
                    } else {
                        sendStatusFailureEvent("/v2/user/signup", response);
                        callback.onResult(null);
                    }
                } else {
                    callback.onResult(response.body());
                }
            }
        });
    }

}

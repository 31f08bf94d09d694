/*
 * Serves as the launch screen that decides where the app goes next while it starts background
 * setup. onCreate styles the window and, if a saved multi-login response says the user was logged
 * out, shows a blocking dialog. onStart starts a Branch session and, unless the device is detected
 * as rooted, runs a chain on an io thread: clear the bot cache, submit attribution, re-process the
 * launch intent, wait about a second, then fetch remote config. Re-processing the intent sends
 * users with a saved TOKEN to navigation or the animation splash, and sends others to onboarding
 * once Branch has called back. After a fetch, the remote-config values named in the defaults XML
 * are posted to the server along with the fetch status.
 */
package bot.touchkin.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.services.MessagingService;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.ActivityAnimationSplash;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.ui.onboarding.v2.ActivityLanguageSelection;
import bot.touchkin.ui.onboarding.v2.ActivityOnBoarding;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.RootWarningDialog;
import bot.touchkin.utils.AttributionHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import app.session.DataResetHelper;
import app.ui.styles.AppFlags;
import startup.StartupInitializer;

import api.ApiClient;

import notifications.LocalNotificationHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.schedulers.Schedulers;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import io.branch.referral.Branch;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstantSplash extends OnboardingBaseActivity {

    /**
     * Set by fetchRemoteConfig and read by readDefaultConfig; syncConfigToServer runs only after a
     * fetch completes, so the field is assigned by then.
     */
    private FirebaseRemoteConfig remoteConfig;
    private ContentPreference preferences;

    /**
     * Last multi-login response parsed by isLoggedOutByServer; showLoggedOutDialog and
     * onLogoutConfirmed read it.
     */
    private ResponseModel loginResponse = null;
    /**
     * Becomes true when Branch calls back, with or without an error; proceedToOnboarding waits for
     * it.
     */
    private boolean branchDataReceived = false;
    /**
     * Holds the startup chain's subscription so it can be disposed when the chain ends, whether it
     * completes or fails.
     */
    private CompositeDisposable disposables2;

    Branch.BranchReferralInitListener branchCallback = this::onBranchData;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Logs how long the fetch took and activates the fetched values only on success. It reports
     * the outcome to the server and then runs the caller's callback in either case.
     */
    private void onRemoteConfigFetched(long startTime, Runnable finishCallback, Task<Void> task) {
        Logger.log("fetching config", "took:" + (System.currentTimeMillis() - startTime));

        if (task.isSuccessful()) {
            remoteConfig.activate();
            syncConfigToServer(true);
        } else {
            syncConfigToServer(false);
        }
        finishCallback.run();
    }

    @SuppressWarnings("unchecked")
    private void syncConfigToServer(boolean status) {
        // Nothing is posted until the user has a chat token.
        if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN))
            return;

        // Keys come from the defaults XML, but the values are the ones remote config currently
        // holds.
        Map defaultConfig =
                readDefaultConfig(this, R.xml.remote_config_defaults);

        if (defaultConfig == null) defaultConfig = new HashMap<>();

        // The fetch status is sent as the string "true" or "false", together with whether local
        // notifications are enabled.
        defaultConfig.put("activated", status ? "true" : "false");
        defaultConfig.put("notifications",
                LocalNotificationHelper.getInstance().areEnabled(getApplicationContext()));

        ApiClient.getInstance()
                .getBotApiService()
                .postRemoteConfig(defaultConfig)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Logger.log("response", "network call failed");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        // Only a 200 response has its message logged; other codes are ignored.
                        if (response.code() == 200) {
                            Logger.log("response", ((ResponseModel) response.body()).getMessage());
                        }
                    }
                });
    }

    /**
     * Attribution runs on an io thread; submitAttribution skips it once SUBMITTED_ATTRIBUTION has
     * been stored.
     */
    private Completable initAttribution() {
        return Completable.fromAction(this::submitAttribution)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses the server-supplied title and message when they are non-empty and built-in text
     * otherwise; the dialog cannot be cancelled, so the user has to press Okay.
     */
    private void showLoggedOutDialog(Context context) {
        if (loginResponse == null)
            return;

        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();
        String popUpTitle = "New login";
        String popUr = "You have been logged out of this device because there was another sign in on another device.";
        if (!TextUtils.isEmpty(loginResponse.getPopupTitle()))
            popUpTitle = loginResponse.getPopupTitle();
        if (!TextUtils.isEmpty(loginResponse.getMessage()))
            popUr = loginResponse.getMessage();

        alertDialog.setTitle(popUpTitle);
        alertDialog.setMessage(popUr);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Okay", (dialog, which) -> onLogoutConfirmed(context, dialog, which));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    private Completable initRemoteConfigAsync() {
        return Completable.fromAction(this::startRemoteConfig)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sets a 1800-second minimum fetch interval and the XML defaults, then fetches only when a
     * chat token exists; without one it returns early and the callback is never run.
     */
    private void fetchRemoteConfig(final Runnable finishCallback) {

        remoteConfig = FirebaseRemoteConfig.getInstance();

        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchInterval(1800).build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        long start = System.currentTimeMillis();

        if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN))
            return;


        remoteConfig.fetch(1800)
                .addOnCompleteListener(this, t -> onRemoteConfigFetched(start, finishCallback, t));
    }

    /**
     * Parses the saved MULTI_LOGIN JSON into loginResponse; any failure, including a value that
     * parses to null and then throws on shouldLoggedOut, yields false.
     */
    private boolean isLoggedOutByServer() {
        try {
            String savedResponse = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.MULTI_LOGIN);

            loginResponse = new Gson().fromJson(savedResponse, ResponseModel.class);
            return loginResponse.shouldLoggedOut();
        } catch (Exception e) {
            return false;
        }
    }

    private Completable initLanguage() {
        return Completable.fromAction(this::initLocale).subscribeOn(Schedulers.io());
    }

    /**
     * && binds tighter than ||, so this is true when the intent has a data URI, or when it has
     * extras containing questionId, action or coach.
     */
    private boolean hasDeepLinkData(Intent incoming) {


        return incoming.getData() != null
                || incoming.getExtras() != null && (incoming.getExtras().containsKey("questionId") || incoming.getExtras().containsKey("action")
                || incoming.getExtras().containsKey("coach"));
    }

    /**
     * Deep-link intents go straight to navigation; all others continue to the given activity.
     */
    private void handleIntent(Intent next, Intent incoming) {
        if (hasDeepLinkData(incoming)) {
            openNavigation();
        } else {
            startNextActivity(next);
        }
    }

    /**
     * The action runs first, and delay postpones only its completion signal, so the next step in
     * the chain starts about one second later.
     */
    private Completable delayedNewIntent() {
        return Completable.fromAction(this::retryNewIntent).subscribeOn(Schedulers.io()).delay(1, TimeUnit.SECONDS);
    }

    private void initBranchSession() {
        Branch.sessionBuilder(this).withCallback(branchCallback)
                .withData(getIntent() != null ? getIntent()
                        .getData() : null).init();
    }

    private void initLocale() {
        AppUtils.clearBotCache(this);
    }

    /**
     * Feeds the activity's own launch intent back through onNewIntent, so the routing logic runs
     * once during startup.
     */
    private void retryNewIntent() {
        onNewIntent(getIntent());
    }

    /**
     * Stores the Branch parameters, passes them on for attribution and keeps any deep-link path
     * for NavigationActivity. The flag is set even when params is null, so onboarding does not
     * wait forever.
     */
    private void onBranchData(JSONObject params, BranchError error) {
        if (params != null) {
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.BRANCH_DATA, params.toString());
            Logger.log("branchWysa", "params log is " + params);
            AppUtils.handleDeeplinkAttribution(params.toString());
            if (params.has("$deeplink_path"))
                NavigationActivity.pendingUri = params.optString("$deeplink_path");
        }

        branchDataReceived = true;
    }

    private void submitAttribution() {
        if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SUBMITTED_ATTRIBUTION))
            new AttributionHelper().submit(this);
    }

    /**
     * Clears app data and reopens the app through its root deep link only when the response still
     * says the user should be logged out.
     */
    private void onLogoutConfirmed(Context context, DialogInterface dialog, int which) {
        if (loginResponse.shouldLoggedOut()) {
            DataResetHelper.clearAppData(context);
            AppUtils.openDeepLink(this, "wysabuddy://");
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * No-op finish callback for the startup remote-config fetch.
     */
    private static void doNothing() {
    }

    private void startRemoteConfig() {
        fetchRemoteConfig(InstantSplash::doNothing);
    }

    /**
     * Re-checks every 250 ms until Branch data has arrived. It then opens language selection in
     * the legacy flow, or the onboarding screen otherwise, and marks the intent with on_boarding.
     */
    protected void proceedToOnboarding() {

        if (!branchDataReceived) {
            new Handler().postDelayed(this::proceedToOnboarding, 250);
            return;
        }

        Intent i;

        if (ChatApplication.isLegacyFlow()) {
            i = new Intent(this, ActivityLanguageSelection.class);
        } else
            i = new Intent(this, ActivityOnBoarding.class);

        i.putExtra("on_boarding", true);
        startNextActivity(i);
        finish();
    }

    @Override
    protected void continueOnboarding() {

    }

    /**
     * Does nothing once the activity is finishing, which stops a second route from launching after
     * the first. Otherwise it copies this activity's extras and data URI onto the target so
     * deep-link details travel on, starts the target and finishes with a fade.
     */
    protected void startNextActivity(Intent i) {
        if (isFinishing())
            return;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            i.putExtras(intent.getExtras());
        }

        if (intent.getData() != null)
            i.setData(intent.getData());

        startActivity(i);
        finish();
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // OK from 3211 re-runs routing and finishes; OK from 456 re-runs routing and logs an
        // unlock; any other result finishes. For example, a cancelled 456 finishes here and is
        // also logged as a cancel below.
        if (resultCode == RESULT_OK && requestCode == 3211) {
            onNewIntent(getIntent());
            finish();
        } else  if (resultCode == RESULT_OK && requestCode == 456) {
            onNewIntent(getIntent());
            ChatApplication.logEventName("SCREEN_LOCK_UNLOCKED");
        } else {
            finish();
        }

        if (resultCode == RESULT_CANCELED && requestCode == 456)
            ChatApplication.logEventName("SCREEN_LOCK_CANCEL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background and the status bar both use the sleep background colour when
        // isTrialOff() is true, and white otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setBackgroundDrawableResource(ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.white);
            getWindow()
                    .setStatusBarColor(ContextCompat.getColor(this, !ChatApplication.isTrialOff() ?
                            R.color.white:R.color.sleep_background));
            getWindow().setExitTransition(null);
        }

        // If the saved response marks the user as logged out, the dialog is shown before any
        // routing happens.
        if (isLoggedOutByServer()) {
            showLoggedOutDialog(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Routing happens only when the saved login state does not call for a logout; otherwise
        // the intent is passed on unchanged.
        if (!isLoggedOutByServer()) {

            // A true branch_force_new_session extra restarts the Branch session with the same
            // callback.
            if (intent != null && intent.hasExtra("branch_force_new_session")
                    && intent.getBooleanExtra("branch_force_new_session", false))
                Branch.sessionBuilder(this).withCallback(branchCallback).reInit();

            // With a saved TOKEN the user goes to navigation or the animation splash; without one,
            // onboarding starts after 500 ms.
            if (preferences.contains(ContentPreference.PreferenceKey.TOKEN)) {
                handleIntent(new Intent(this, ActivityAnimationSplash.class), intent);
                finish();
                super.onNewIntent(intent);
            } else {
                handler.postDelayed(this::proceedToOnboarding, 500);
            }
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Branch starts with the launch intent's data URI, if there is one, before the rest of
        // startup.
        initBranchSession();

        // Startup initialisation is skipped only when AppFlags.skipStartupInit is exactly
        // Boolean.TRUE.
        if (!AppFlags.skipStartupInit.equals(Boolean.TRUE)) {
            StartupInitializer.init(this);
        }

        // On a rooted device only the warning is shown and none of the startup chain below runs,
        // so no routing starts from here.
        if (RootWarningDialog.isRootedDevice(this))
            RootWarningDialog.showRootWarning(this);
        else {
            ConfigPreferences.init(getApplication());
            preferences = ContentPreference.getInstance();
            disposables2 = new CompositeDisposable();
            Completable l = initLanguage();
            Completable a = initAttribution();
            Completable r = initRemoteConfigAsync();
            Completable i = delayedNewIntent();

            // Steps run in order: language, attribution, intent routing, then remote config. The
            // first error stops the chain, and either ending disposes the collected subscription.
            l.andThen(a).andThen(i).andThen(r).subscribeOn(Schedulers.io())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                            if (disposables2 != null)
                                disposables2.dispose();
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (disposables2 != null)
                                disposables2.dispose();
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables2.add(d);
                        }
                    });
        }

    }

    /**
     * Cancels the default message notification and opens navigation as a new task that clears the
     * current one.
     */
    public void openNavigation() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(MessagingService.defaultNotificationId);
        Intent i = new Intent(this, NavigationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startNextActivity(i);
        finish();
    }

    @SuppressWarnings("unchecked")
    public Map readDefaultConfig(Context context, int resourceId) {
        Map configMap = new HashMap<>();

        XmlResourceParser parser = context.getResources().getXml(resourceId);

        boolean isKey = false;
        String key = null;

        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName()
                        .equals("key")) {
                    isKey = true;
                }
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName()
                        .equals("key")) {
                    isKey = false;
                }
                if (parser.getEventType() == XmlPullParser.TEXT) {
                    if (isKey) {
                        key = parser.getText();
                        configMap.put(key, remoteConfig.getValue(key)
                                .asString());
                    }
                }

                parser.next();
            }
        } catch (Exception e) {
            return new HashMap<>();
        }
        return configMap;
    }

}

/*
 * Sets up the process when Android creates it and acts as the app-wide hub for analytics, the chat
 * socket and the app-lock timer. onCreate initialises preferences, storage and API singletons
 * synchronously, then schedules lateInit, which runs remote config, Crashlytics, Analytics, the
 * user id, Performance, the socket and a WebView warm-up in a fixed sequence. The static tracking
 * methods depend on the static firebaseAnalytics field that this sequence fills. Calls made before
 * it is set are either re-attempted every two seconds or dropped, depending on the method.
 * Activity callbacks record which chat screens are showing, and process start/stop callbacks
 * decide whether the next resumed BaseActivity must show the lock.
 */
package bot.touchkin.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.accessibility.AccessibilityHelper;

import base.BaseActivity;
import base.wysa.db.ContentPreference;


import bot.touchkin.model.AssessmentModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.storage.EventDatabaseHolder;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.FitAlarmScheduler;
import bot.touchkin.utils.IdUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.touchkin.utils.SecureStorage;
import bot.wysa.research.R;

import com.android.billingclient.api.Purchase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.styles.AppFlags;

import events.AppLockEvent;

import inapp.wysa.InAppManager;

import io.branch.referral.Branch;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import api.ApiClient;
import api.SocketManager;

import notifications.LocalNotificationHelper;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import tracking.EventTracker;

import com.bumptech.glide.request.target.ViewTarget;

public class ChatApplication extends Application
    implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  static {
    // Runs at class load, so it is in effect before any Activity inflates views.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Raw shared list. getActivePurchase casts its entries to Purchase, so anything else added here
   * causes a ClassCastException there.
   */
  public static List purchases = new ArrayList();
  /**
   * The five pins are read from string resources by loadCertPins during onCreate and used by
   * buildCertificatePinner.
   */
  private static String certPinOne;
  private static String certPinTwo;
  private static String certPinThree;
  private static String certPinFour;
  private static String certPinFive;
  /**
   * Stays null until the lateInit chain runs initFirebaseAnalytics on an io thread. Every static
   * tracking method checks it before sending.
   */
  private static FirebaseAnalytics firebaseAnalytics;
  private static com.google.firebase.perf.FirebasePerformance tracker;
  private static Context appContext;
  private CompositeDisposable disposables;
  private boolean wysaChatVisible = false;
  private boolean navigationVisible = false;
  private boolean coachChatVisible = false;
  /**
   * Wall-clock ms of the last process stop. The value -1 means the process has not been
   * backgrounded yet.
   */
  long backgroundedAt = -1L;
  private Socket socket;
  private boolean socketReady;
  /**
   * Set-Cookie values from the latest socket response. The same list object is put as the Cookie
   * header of each later request.
   */
  final ArrayList cookies = new ArrayList();
  /**
   * Reused one-entry list, refilled on every request so a changed chat token takes effect at once.
   */
  private final ArrayList authHeader = new ArrayList();
  /**
   * Seconds in background before a lock is required. It stays 120 unless remote config supplies a
   * non-static value.
   */
  private int autoLockTime = 120;
  /**
   * Set when the process comes to the foreground and consumed by the next resumed BaseActivity.
   */
  private boolean lockRequired;

  private boolean appVisible;

  private static void onContentPreferenceReset() {}

  private static void onConfigPreferenceReset() {}

  /**
   * Sends synchronously on the caller's thread. Before Analytics is ready the call is dropped, not
   * deferred.
   */
  public static void logEvent(String channel, String msg, String nextChannel) {
    if (firebaseAnalytics == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putInt("item_id", 881);
    bundle.putString("value", msg);
    bundle.putString("content_type", nextChannel);
    firebaseAnalytics.logEvent(channel, bundle);
  }

  private static void disableLock() {
    EventTracker.getInstance().setLocked(false);
  }

  public static void logException(Exception ex) {
    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
  }

  /**
   * Before Analytics is ready, this method re-enters itself on a background thread after two
   * seconds and repeats until the field is set. Once ready, the Firebase send runs on io, and the
   * EventTracker completable is subscribed only after that send completes. The empty observer
   * swallows errors from either step. InAppManager receives the name immediately on the caller's
   * thread.
   */
  public static void trackEvent(AnalyticsEvents.Event event) {
    if (firebaseAnalytics == null) {
      Completable
          .fromAction(() -> deferTrackEvent(event))
          .subscribeOn(Schedulers.io())
          .delay(2L, TimeUnit.SECONDS)
          .subscribe(createEmptyObserver());
      return;
    }

    Completable
        .fromAction(() -> sendEventParams(event))
        .subscribeOn(Schedulers.io())
        .andThen(EventTracker.getInstance().logEvent(event))
        .subscribe(createEmptyObserver());
    InAppManager.getInstance().logEvent(event.getName());

    // Debug aid: shows each event's name and parameters, but only in non-production builds with
    // the ENABLE_EVENT_LOG preference on.
    if (ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG)
        && !AppFlags.PRODUCTION) {
      Toast.makeText(appContext, event.getName() + " " + event.getParams(), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Passes ANDROID_ID through IdUtils.anonymize before setting it as the Analytics user id. Only
   * the setUserId call is guarded: a failure there is logged and the startup chain continues.
   */
  private void setAnalyticsUserId() {
    String android_id =
        Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
    String pseudoID = IdUtils.anonymize(android_id);
    try {
      FirebaseAnalytics.getInstance(getApplicationContext()).setUserId(pseudoID);
    } catch (Exception e) {
      Logger.log("EXCEPTION", e.getMessage());
    }
  }

  /**
   * Follows the same flow as trackEvent. The not-ready branch goes through trackEventDeferred and
   * carries isRecorded along, but isRecorded does not change what is sent.
   */
  public static void trackEventFlagged(AnalyticsEvents.Event event, boolean isRecorded) {
    if (firebaseAnalytics == null) {
      trackEventDeferred(event, isRecorded);
      return;
    }

    Completable
        .fromAction(() -> sendEventParamsFlagged(event))
        .subscribeOn(Schedulers.io())
        .andThen(EventTracker.getInstance().logEvent(event))
        .subscribe(createEmptyObserver());

    InAppManager.getInstance().logEvent(event.getName());

    if (ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG)
        && !AppFlags.PRODUCTION) {
      Toast.makeText(
              appContext, event.getName() + " " + event.getParams(), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Fire-and-forget observer: onError discards every failure, so errors in the chains that use it
   * never surface.
   */
  private static CompletableObserver createEmptyObserver() {
    return new CompletableObserver() {
      @Override
      public void onComplete() {}

      @Override
      public void onError(Throwable e) {}

      @Override
      public void onSubscribe(Disposable d) {}
    };
  }

  /**
   * Converts the map with AppUtils.mapToBundle and turns each value into text by concatenation.
   * For example, {plan: 3} sets property plan to "3", and a null value becomes "null". An
   * exception stops the loop, so properties set before it remain set.
   */
  public static void setUserProperties(Map properties) {
    if (firebaseAnalytics == null) {
      return;
    }
    try {
      Bundle bundle = AppUtils.mapToBundle(properties);
      for (String key : bundle.keySet()) {
        String value = "" + bundle.get(key);
        firebaseAnalytics.setUserProperty(key, value);
      }
    } catch (Exception e) {
      Logger.log("EXCEPTION", e.getMessage());
    }
  }

  /**
   * Name-only variant of trackEvent. Firebase receives a null parameter Bundle, and EventTracker's
   * name-only completable is chained after the send.
   */
  public static void logEventName(String channel) {
    if (firebaseAnalytics == null) {
      Completable
          .fromAction(() -> deferLogEventName(channel))
          .subscribeOn(Schedulers.io())
          .delay(2L, TimeUnit.SECONDS)
          .subscribe(createEmptyObserver());
      return;
    }

    Completable
        .fromAction(() -> sendEventName(channel))
        .subscribeOn(Schedulers.io())
        .andThen(EventTracker.getInstance().logEventName(channel))
        .subscribe(createEmptyObserver());

    InAppManager.getInstance().logEvent(channel);

    if (ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG)
        && !AppFlags.PRODUCTION) {
      Toast.makeText(appContext, channel, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Has no deferral, no InAppManager call and no debug toast. Before Analytics is ready the event
   * is lost for both Firebase and EventTracker.
   */
  public static void trackEventQuietly(AnalyticsEvents.Event event) {
    if (firebaseAnalytics == null) {
      return;
    }

    Completable
        .fromAction(() -> sendEventParamsQuiet(event))
        .subscribeOn(Schedulers.io())
        .andThen(EventTracker.getInstance().logEvent(event))
        .subscribe(createEmptyObserver());
  }

  /**
   * Cuts msg and nextChannel to their first 100 characters, so a 250-character message keeps
   * characters 0 to 99. Null or empty values pass through unchanged and are later left out by
   * sendErrorEvent. The deferred path re-enters with the already shortened strings.
   */
  public static void logErrorEvent(String channel, String msg, String nextChannel) {
    String paramTwo = msg;
    String paramThree = nextChannel;
    if (!TextUtils.isEmpty(msg) && msg.length() > 100) {
      paramTwo = msg.substring(0, 100);
    }
    if (!TextUtils.isEmpty(nextChannel) && nextChannel.length() > 100) {
      paramThree = nextChannel.substring(0, 100);
    }

    if (firebaseAnalytics == null) {
      // The lambdas need effectively final copies because paramTwo and paramThree are reassigned
      // above.
      String finalMsg1 = paramTwo;
      String finalNextChannel1 = paramThree;
      Completable
          .fromAction(() -> deferLogError(channel, finalMsg1, finalNextChannel1))
          .subscribeOn(Schedulers.io())
          .delay(2L, TimeUnit.SECONDS)
          .subscribe(createEmptyObserver());
      return;
    }
    String finalMsg = paramTwo;
    String finalNextChannel = paramThree;
    Completable
        .fromAction(() -> sendErrorEvent(channel, finalMsg, finalNextChannel))
        .subscribeOn(Schedulers.io())
        .subscribe(createEmptyObserver());
  }

  /**
   * Synchronous and dropped before Analytics is ready. msg goes under ERROR and nextChannel under
   * PRODUCT_ID.
   */
  public static void logPurchaseError(String channel, String msg, String nextChannel) {
    if (firebaseAnalytics == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putInt("item_id", 881);
    bundle.putString("ERROR", msg);
    bundle.putString("PRODUCT_ID", nextChannel);
    firebaseAnalytics.logEvent(channel, bundle);
  }

  /**
   * Crash collection is on only for builds that are production and not debug.
   */
  private void setCrashlyticsEnabled() {
    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
        .setCrashlyticsCollectionEnabled(AppFlags.PRODUCTION && !AppFlags.DEBUG);
  }

  /**
   * Gives package code access to the instance's disposables, which stay null until lateInit runs.
   */
  static CompositeDisposable getDisposables(ChatApplication application) {
    return application.disposables;
  }

  static CompletableObserver getEmptyObserver() {
    return createEmptyObserver();
  }

  /**
   * Used by trackEventFlagged's not-ready branch. It waits two seconds, then loops back into
   * trackEventFlagged through deferTrackEventFlagged.
   */
  private static void trackEventDeferred(AnalyticsEvents.Event event, boolean isRecorded) {
    Completable
        .fromAction(() -> deferTrackEventFlagged(event, isRecorded))
        .subscribeOn(Schedulers.io())
        .delay(2L, TimeUnit.SECONDS)
        .subscribe(createEmptyObserver());
  }

  /**
   * Valid only while ChatApplication is the process's Application class; otherwise the cast throws
   * ClassCastException.
   */
  public static ChatApplication fromActivity(Activity activity) {
    return (ChatApplication) activity.getApplication();
  }

  public static ChatApplication fromApplication(Application application) {
    return (ChatApplication) application;
  }

  public static CertificatePinner buildCertificatePinner(String packageName) {
    // A host set by api.base.url (the stand-in server on this machine) speaks plain HTTP: nothing to pin.
    if (System.getProperty("api.base.url") != null) return CertificatePinner.DEFAULT;
    String hostname = packageName.replace("https://", "");
    return new CertificatePinner.Builder()
        .add(hostname, certPinOne)
        .add(hostname, certPinTwo)
        .add(hostname, certPinThree)
        .add(hostname, certPinFour)
        .add(hostname, certPinFive)
        .build();
  }

  /**
   * Prefers the first auto-renewing purchase whose state is 1 (Purchase.PurchaseState.PURCHASED).
   * Otherwise it falls back to the first entry, and it returns null for an empty list.
   */
  public static Purchase getActivePurchase() {
    for (Purchase purchase : (List<Purchase>) purchases) {
      if (purchase.isAutoRenewing() && purchase.getPurchaseState() == 1) {
        return purchase;
      }
    }
    return !purchases.isEmpty() ? (Purchase) purchases.get(0) : null;
  }

  /**
   * Each of these switches returns a constant, so the branches they guard elsewhere are fixed for
   * this build.
   */
  public static boolean isMockMode() {
    return false;
  }

  public static boolean isLegacyFlow() {
    return false;
  }

  public static boolean isAlwaysTrue() {
    return true;
  }

  public static boolean isTrialOff() {
    return false;
  }

  public static boolean isLegacyBuild() {
    return false;
  }

  // Flavour switches of this build, like the ones above.
  public static boolean isSleepFlavour() {
    return false;
  }

  public static boolean isCeMarkEnabled() {
    return false;
  }

  public static boolean isDataSharingHidden() {
    return false;
  }

  public static boolean useBottomSheetRating() {
    return false;
  }

  /** Only non-production builds may point the bot at ALTERNATE_BOT_HOST. */
  public static boolean allowsAlternateHost() {
    // Production builds always return false here.
    return !AppFlags.PRODUCTION;
  }

  /**
   * Reads the device's default locale, unlike isEnglish and the language checks below, which read
   * the language saved in ContentPreference.
   */
  public static boolean isEnglishLocale() {
    return "en".equalsIgnoreCase(java.util.Locale.getDefault().getLanguage());
  }

  /** True between the process start (ON_START) and its stop (ON_STOP). */
  public boolean isAppVisible() {
    return appVisible;
  }

  /**
   * Returns false before onCreate has stored appContext, as well as when the device is offline.
   */
  public static boolean isNetworkAvailable() {
    Context context = appContext;
    if (context != null) {
      return NetworkChecker.isNetworkConnected(context);
    }
    return false;
  }

  /**
   * Case-insensitive exact match. A missing preference, read as null, makes this and each of the
   * other language checks return false.
   */
  public static boolean isEnglish() {
    return "en"
        .equalsIgnoreCase(
            ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LANGUAGE));
  }

  public static boolean isHindi() {
    return "hi"
        .equalsIgnoreCase(
            ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LANGUAGE));
  }

  public static boolean isHindiEnglish() {
    return "hi_en"
        .equalsIgnoreCase(
            ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LANGUAGE));
  }

  public static boolean isMarathi() {
    return "mr"
        .equalsIgnoreCase(
            ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LANGUAGE));
  }

  public static boolean isSpanish() {
    return "es"
        .equalsIgnoreCase(
            ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LANGUAGE));
  }

  /**
   * Deferral trampoline: re-entering the public method runs the readiness check again.
   */
  private static void deferLogEventName(String channel) {
    logEventName(channel);
  }

  /**
   * Reached only after firebaseAnalytics is set. A null Bundle logs the event without parameters.
   */
  private static void sendEventName(String channel) {
    firebaseAnalytics.logEvent(channel, null);
  }

  private static void deferTrackEvent(AnalyticsEvents.Event event) {
    trackEvent(event);
  }

  private static void sendEventParams(AnalyticsEvents.Event event) {
    firebaseAnalytics.logEvent(event.getName(), event.getParams());
  }

  private static void sendEventParamsFlagged(AnalyticsEvents.Event event) {
    firebaseAnalytics.logEvent(event.getName(), event.getParams());
  }

  private static void sendEventParamsQuiet(AnalyticsEvents.Event event) {
    firebaseAnalytics.logEvent(event.getName(), event.getParams());
  }

  private static void deferLogError(String channel, String msg, String nextChannel) {
    logErrorEvent(channel, msg, nextChannel);
  }

  /**
   * Every error is logged under the single event name EXCEPTION, with the caller's channel carried
   * as a parameter.
   */
  private static void sendErrorEvent(String channel, String message, String nextChannel) {
    Bundle bundle = new Bundle();
    bundle.putString("channel", channel);
    if (!TextUtils.isEmpty(message)) {
      bundle.putString("ERROR", message);
    }
    if (!TextUtils.isEmpty(nextChannel)) {
      bundle.putString("IDENTIFIER", nextChannel);
    }

    firebaseAnalytics.logEvent("EXCEPTION", bundle);
  }

  private static void deferTrackEventFlagged(AnalyticsEvents.Event event, boolean isRecorded) {
    trackEventFlagged(event, isRecorded);
  }

  /**
   * Collection is off in debug builds. Assigning the static field is what lets deferred tracking
   * calls go through.
   */
  private void initFirebaseAnalytics() {
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    firebaseAnalytics.setAnalyticsCollectionEnabled(!AppFlags.DEBUG);
  }

  private static void initTracker() {
    tracker = com.google.firebase.perf.FirebasePerformance.getInstance();
    tracker.setPerformanceCollectionEnabled(!AppFlags.DEBUG);
  }

  /**
   * Initialises the Firebase app before remote config is read. It then reads auto_lock_time from
   * the values remote config currently holds. A static-source value, meaning no default or fetched
   * value exists, keeps the 120-second default. The long is narrowed to int.
   */
  private void initRemoteConfig() {
    FirebaseApp.initializeApp(this);
    com.google.firebase.remoteconfig.FirebaseRemoteConfigValue lockValue =
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
            .getValue("auto_lock_time");
    if (lockValue.getSource()
        != com.google.firebase.remoteconfig.FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
      autoLockTime = (int) lockValue.asLong();
    }
  }

  /**
   * Builds a throwaway WebView on the main thread so the WebView implementation is set up early.
   * Failures are only logged.
   */
  private void initWebView() {
    try {
      new WebView(this.getApplicationContext());
    } catch (Exception e) {
      Logger.log("EXCEPTION", e.getMessage());
    }
  }

  /**
   * Runs for every engine.io request, with the header map in args[0]. It replaces any Cookie
   * header with the captured cookies and sets authorization to "Bearer " plus the stored chat
   * token.
   */
  private void addAuthHeaders(Object[] args) {
    TreeMap headers = (TreeMap) args[0];
    if (headers != null) {
      if (headers.containsKey("Cookie")) {
        List existing = (List) headers.get("Cookie");
        // Only the count is logged, cookie values are session secrets.
        Logger.log("Existing header", "" + existing.size());
      }
      headers.put("Cookie", this.cookies);
      authHeader.clear();
      authHeader.add(
          "Bearer "
              + ContentPreference.getInstance()
              .getString(ContentPreference.PreferenceKey.CHAT_TOKEN));
      headers.put("authorization", authHeader);
    }
  }

  /**
   * Expects a non-null header map in args[0]. The stored cookies are replaced as a whole by the
   * latest Set-Cookie values. A response without that header leaves the previous cookies in place.
   */
  private void captureSetCookie(Object[] args) {
    TreeMap headers = (TreeMap) args[0];
    if (headers.containsKey("Set-Cookie")) {
      List received = (List) headers.get("Set-Cookie");
      cookies.clear();
      this.cookies.addAll(received);
      // Only the count is logged, cookie values are session secrets.
      Logger.log("Got header", "" + received.size());
    }
  }

  /**
   * Attaches both header hooks to each new Transport the manager opens, whether it uses polling or
   * websocket.
   */
  private void registerSocketHeaders(Object[] args) {
    Transport transport = (Transport) args[0];
    transport.on(
        "requestHeaders",
        object -> {
          addAuthHeaders(object);
        });
    transport.on(
        "responseHeaders",
        object -> {
          captureSetCookie(object);
        });
  }

  /**
   * Runs on the scheduler thread 30 ms after onCreate. andThen makes the steps run strictly in
   * sequence: Analytics before the user id, the socket after all Firebase setup, and the WebView
   * last on the main thread. A failure in any step skips the remaining steps and goes to onError.
   */
  void lateInit() {
    ViewTarget.setTagId(R.id.glide_tag);
    Logger.log("ChatApplication", "lateBind: " + Thread.currentThread());
    disposables = new CompositeDisposable();
    registerActivityLifecycleCallbacks(this);
    Completable firebaseTask =
        Completable.fromAction(
                () -> {
                  initFirebaseAnalytics();
                })
            .subscribeOn(Schedulers.io());

    Completable trackerTask = Completable.fromAction(() -> initTracker()).subscribeOn(Schedulers.io());
    Completable crashlyticsTask =
        Completable.fromAction(
                () -> {
                  setCrashlyticsEnabled();
                })
            .subscribeOn(Schedulers.io());

    Completable remoteConfigTask =
        Completable.fromAction(
                () -> {
                  initRemoteConfig();
                })
            .subscribeOn(Schedulers.io());
    Completable userIdTask =
        Completable.fromAction(
                () -> {
                  setAnalyticsUserId();
                })
            .subscribeOn(Schedulers.io());

    Completable socketTask = Completable.fromAction(this::connectSocket).subscribeOn(Schedulers.io());

    Completable webViewTask =
        Completable.fromAction(
                () -> {
                  initWebView();
                })
            .subscribeOn(AndroidSchedulers.mainThread());

    remoteConfigTask
        .andThen(crashlyticsTask)
        .andThen(firebaseTask)
        .andThen(userIdTask)
        .andThen(trackerTask)
        .andThen(socketTask)
        .andThen(webViewTask)
        .observeOn(AndroidSchedulers.mainThread())
        .delay(30L, TimeUnit.MILLISECONDS)
        .subscribe(
            new CompletableObserver() {
              // Sets a fixed app_version_code user property. It goes through setUserProperties, so
              // it is dropped if Analytics is not yet set.
              private static void sendAppVersion() {
                Map properties = new HashMap();
                properties.put("app_version_code", 881);
                setUserProperties(properties);
              }

              @Override
              public void onComplete() {
                // Runs only after every setup step has succeeded, so Analytics is ready when the
                // version property is sent on io.
                Completable.fromAction(
                        () -> {
                          sendAppVersion();
                        })
                    .subscribeOn(Schedulers.io())
                    .subscribe(getEmptyObserver());

                disposables.dispose();

                new AssessmentModel().getPayload();

                // Clears the EventTracker lock once startup has finished.
                disableLock();

                Logger.log("onComplete", "" + System.currentTimeMillis());
              }

              @Override
              public void onError(Throwable e) {
                disposables.dispose();
              }

              @Override
              public void onSubscribe(Disposable d) {
                // onSubscribe fires when the chain is subscribed, so the bot cache is cleared
                // before any step runs. The subscription is kept in disposables until completion
                // or error.
                AppUtils.clearBotCache(getApplicationContext());
                disposables.add(d);
                Logger.log("onSubscribe", "" + System.currentTimeMillis());
              }
            });
  }

  public Socket getSocket() {
    return this.socket;
  }

  public boolean isSocketReady() {
    return this.socketReady;
  }

  /**
   * Must run before buildCertificatePinner, which is why onCreate calls it before lateInit is
   * scheduled.
   */
  void loadCertPins() {
    certPinOne = this.getString(R.string.root_ca_one);
    certPinTwo = this.getString(R.string.ca_two);
    certPinThree = this.getString(R.string.ca_three);
    certPinFour = this.getString(R.string.ca_four);
    certPinFive = this.getString(R.string.ca_five);
  }

  /**
   * Does nothing when no chat token is stored. Builds one OkHttp client pinned to the bot host and
   * installs it both as the socket.io default and on these options, so polling and websocket
   * transports share the pinning. With forceNew false, IO may return a cached manager's socket for
   * the same host; a socket that is already connected is disconnected here. A malformed host
   * becomes a RuntimeException, and synchronized keeps concurrent callers from building sockets at
   * the same time.
   */
  public synchronized void connectSocket() {
    if (TextUtils.isEmpty(
        ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN))) {
      return;
    }
    try {
      IO.Options opts = new IO.Options();
      OkHttpClient httpClient =
          new OkHttpClient.Builder()
              .certificatePinner(buildCertificatePinner(AppUtils.getBotHost()))
              .build();
      IO.setDefaultOkHttpWebSocketFactory(httpClient);
      IO.setDefaultOkHttpCallFactory(httpClient);
      opts.callFactory = httpClient;
      opts.webSocketFactory = httpClient;
      opts.forceNew = false;
      this.socket = IO.socket(AppUtils.getBotHost(), opts);
      this.socket.io().on("transport", this.transportListener);
      SocketManager.getInstance().setSocket(this.socket);
      // Only ever set to true here; from then on getSocket returns a socket.
      this.socketReady = true;
      if (this.socket.connected()) {
        this.socket.disconnect();
      }
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isCoachChatVisible() {
    return this.coachChatVisible;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installs multidex right after the base context is attached, before other app code runs, so
    // classes in secondary dex files can load.
    androidx.multidex.MultiDex.install(this);
  }

  public boolean isWysaChatVisible() {
    return this.wysaChatVisible;
  }

  public boolean isNavigationVisible() {
    return this.navigationVisible;
  }

  /**
   * Marks a chat or navigation screen visible as soon as it is created, before it resumes. Only
   * onActivityStopped clears these flags.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    if (activity instanceof WysaChatActivity) {
      this.wysaChatVisible = true;
      Logger.log("MainActivity", "true");
    } else if (activity instanceof CoachChatActivity) {
      this.coachChatVisible = true;
      return;
    } else if (activity instanceof NavigationActivity) {
      this.navigationVisible = true;
      return;
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityPostPaused(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
    if (activity instanceof WysaChatActivity) {
      this.wysaChatVisible = true;
    } else if (activity instanceof CoachChatActivity) {
      this.coachChatVisible = true;
    } else if (activity instanceof NavigationActivity) {
      this.navigationVisible = true;
    }

    // Only a BaseActivity can consume a pending lock. The AppLockEvent is posted once and the flag
    // is cleared, so later resumes in the same foreground session do not lock again.
    if (activity instanceof BaseActivity && lockRequired) {
      EventBus.getDefault().post(new AppLockEvent());
      lockRequired = false;
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Clears the flag that onActivityCreated or onActivityResumed set for the same screen type.
    if (activity instanceof WysaChatActivity) {
      this.wysaChatVisible = false;
    } else if (activity instanceof CoachChatActivity) {
      this.coachChatVisible = false;
    } else if (activity instanceof NavigationActivity) {
      this.navigationVisible = false;
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppBackgrounded() {
    this.appVisible = false;
    this.backgroundedAt = System.currentTimeMillis();

    Completable.fromAction(() -> disableLock())
        .subscribeOn(Schedulers.io())
        .subscribe(createEmptyObserver());
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onAppForegrounded() {
    this.appVisible = true;
    // The lock is required once the app stayed in background longer than the auto-lock time.
    if (this.backgroundedAt != -1L) {
      // Elapsed time is truncated to whole seconds and must be strictly greater than autoLockTime.
      // With 120, an absence of 120.9 s gives 120 and no lock, while 121 s requires the lock. On
      // the first start backgroundedAt is -1, so lockRequired stays unchanged.
      lockRequired =
          (System.currentTimeMillis() - this.backgroundedAt) / 1000 > this.autoLockTime;
    }
  }

  @Override
  public void onCreate() {
    // The order matters: appContext and the pins come first, and the preference singletons come
    // before anything that reads them. lateInit is scheduled only after the synchronous setup has
    // been started.
    super.onCreate();

    appContext = getApplicationContext();

    loadCertPins();

    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    ContentPreference.init(this);
    ConfigPreferences.init(this);

    ContentPreference.getInstance().setResetListener(() -> onContentPreferenceReset());
    ConfigPreferences.getInstance().setResetListener(() -> onConfigPreferenceReset());

    EventDatabaseHolder.init(this);
    TranslationManager.init(this);
    InAppManager.init(
        this, AppUtils.getBotHost(), "https://api.coach.example");
    SecureStorage.init(this);
    DatabaseHelper.init(this);

    // Forces night mode 2 (MODE_NIGHT_YES) only when IS_DAY is stored and false. A missing or true
    // value gives 1 (MODE_NIGHT_NO).
    if (ContentPreference.getInstance()
            .contains(ContentPreference.PreferenceKey.IS_DAY)
        && !ContentPreference.getInstance()
            .getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
      AppCompatDelegate.setDefaultNightMode(2);
    } else {
      AppCompatDelegate.setDefaultNightMode(1);
    }
    LocalNotificationHelper.getInstance().init(getApplicationContext());

    ApiClient.init(this);

    // A one-thread executor that runs lateInit 30 ms later, off the main thread.
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    scheduler.schedule(this::lateInit, 30, TimeUnit.MILLISECONDS);

    try {
      // A failure to cancel the alarm is swallowed so startup continues.
      FitAlarmScheduler.getInstance().cancelFitAlarm(this);
    } catch (Exception e) {
      e.getStackTrace();
    }

    // Branch logging and test mode are on in every non-production build, while tracking is
    // disabled only in debug builds.
    if (!AppFlags.PRODUCTION) {
      Branch.enableLogging();
      Branch.enableTestMode();
    }

    Branch.getAutoInstance(this).disableTracking(AppFlags.DEBUG);

    AccessibilityHelper.instance.initialize(appContext);
  }

  private final io.socket.emitter.Emitter.Listener transportListenerUnused = null;

  // Adds the auth and cookie headers to every transport the socket opens.
  private final Emitter.Listener transportListener = this::registerSocketHeaders;
}

/*
 * Runs the main screen: a four-page view pager (home, coach, tools, journey at positions 0 to 3)
 * driven by a bottom navigation bar, plus the routing for deep links, feed and self-care cards,
 * in-app popups and purchase results. onCreate inflates the layout and posts setupTabs after a
 * delay. setupTabs builds TabPagerAdapter, wires the bar, replays the launch intent through
 * onNewIntent, and then runs the terms check followed by the lock check. Tab changes made in code
 * go through performClick on a bar item so that onTabSelected runs, with tabSource and
 * ignoreTabSelect recording what caused the switch. Child activities report back through
 * onActivityResult by request code, which often ends in showPlanError to move to a tab, and
 * EventBus subscribers only receive events between onStart and onStop.
 */
package bot.touchkin.ui.bottombar;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents.Event;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.LocalNotification;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.ActivityWebView;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.ui.coach.CoachFragment;
import bot.touchkin.ui.coach.StarredMessageActivity;
import bot.touchkin.ui.dialogs.AgreementDialog;
import bot.touchkin.ui.dialogs.BookCoachWebview;
import bot.touchkin.ui.dialogs.CategoryToolPackFragment;
import bot.touchkin.ui.dialogs.EnablePin;
import bot.touchkin.ui.dialogs.FullScreenImage;
import bot.touchkin.ui.dialogs.RatingDialog;
import bot.touchkin.ui.dialogs.ScienceBehind;
import bot.touchkin.ui.journey.JourneyFragment;
import bot.touchkin.ui.journey.ListDetails;
import bot.touchkin.ui.media.ExoPlayer;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.ui.notification_pack.NotificationCategory;
import bot.touchkin.ui.onboarding.ForNowDialog;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.SosDialog;
import bot.touchkin.ui.onboarding.uk.ActivityGpScreen;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.ui.onboarding.v2.ActivityBuildSpace;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.referral.CelebrationActivity;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.ui.settings.MoreMenu;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.settings.SettingsScreen;
import bot.touchkin.ui.shield.ActivityShield;
import bot.touchkin.ui.shield.ActivityThoughtBox;
import bot.touchkin.ui.todo.CheckListActivity;
import bot.touchkin.ui.toolkit.ToolPackFragment;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.ui.toolkit.ToolsActivity;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.ui.web.WebViewFragment;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.CompletionListener;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.touchkin.utils.ShortcutHelper;
import bot.touchkin.utils.SpecialMenu;
import bot.touchkin.utils.layoututils.CustomViewPager;
import bot.touchkin.viewmodel.NotificationViewModel;

import bot.wysa.research.R;

import com.android.billingclient.api.BillingResult;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.adapters.ForNowAdapter;
import app.adapters.HomeFeedAdapter;
import app.adapters.ToolAdapter;

import base.BaseActivity;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;
import inapp.wysa.ui.model.TriggerModel;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.ActionEvent;
import events.CloseEvent;
import events.ReferralEvent;
import events.RefreshEvent;
import events.SessionMemoryEvent;
import events.SubscriptionEvent;

import api.ApiClient;
import api.SocketManager;

import notifications.LocalNotificationHelper;

import com.google.android.play.core.appupdate.AppUpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

import billing.PlayBillingManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity implements the callback interfaces of the settings menu, dialogs, adapters and
 * fragments it hosts, so those components hand user actions back here; the handlers below turn
 * each action into an activity launch, a dialog or a tab switch.
 */
public class NavigationActivity extends OnboardingBaseActivity
        implements PlanEventListener, SettingsScreen.ConsentListener, ScienceBehind.ToolListener, SpecialMenu.IssueListener,
        HomeFeedAdapter.CardActionListener, ForNowAdapter.ForNowListener, CompletionListener, ToolAdapter.Listener, FullScreenImage.DataRefreshListener {
    /**
     * Static, so the TABS_LOADED analytics event is logged by the first setupTabs call in the
     * process only; later instances of this activity see false and skip it.
     */
    public static boolean tabsLoaded = true;
    /**
     * A URI held for later handling; openPinScreenIfNeeded consumes it on onStart or when a
     * ReferralEvent arrives, and then sets it back to null.
     */
    public static String pendingUri;
    /**
     * When true, resetStartupState skips replaying the launch intent once and then clears the flag
     * again.
     */
    private static boolean startupReset = false;
    /**
     * Set when onCreate has already run an IMMEDIATE ACTION extra; while it is set, handleUri's
     * default branch does not call handleDeepLinkAction, so the same action is not started twice.
     * setupTabs clears it right after replaying the launch intent.
     */
    private static boolean actionHandled;
    /**
     * Runtime class name of this instance, used as a log tag and by onDestroy to decide whether
     * the socket is closed.
     */
    private final String className = NavigationActivity.this.getClass().getName();
    private CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private BottomNavigationView bottomNavigation;
    private PlansModel.Item selectedPlanItem;
    private boolean backPressedOnce;
    /**
     * Created in setupTabs, so it stays null until the tabs are set up; onBackPressed and
     * onActivityResult check for null before using it.
     */
    private MoreMenu settingsPresenter;
    /**
     * Time of the last accepted tap on SystemClock.elapsedRealtime's clock; showMessage,
     * onCardClick and onCardSelected share it for a one-second debounce, so a tap in one of them
     * also blocks the others for that second.
     */
    private long lastClickTime2 = 0L;
    /**
     * True when launched with the ONBOARDING extra; handleLockResult then does not open the
     * default lock screen.
     */
    private boolean onboardingFlag;
    private OnboardingViewModel viewModel;
    /**
     * From the animationScreen launch extra; with it set, handleLockResult opens the pin screen
     * for subscribed users.
     */
    private boolean showAnimation;
    /**
     * Label for what caused the latest tab switch, readable through getTabSource; onTabSelected
     * overwrites it with TAB_CLICK unless ignoreTabSelect was set just before.
     */
    private String tabSource = "LAUNCH";
    /**
     * One-shot flag: callers set it together with tabSource right before clicking a bar item, and
     * onTabSelected clears it so the caller's label survives that single selection.
     */
    private boolean ignoreTabSelect = false;
    AppUpdateManager appUpdateManager;
    private Toolbar toolbar;
    /**
     * Cached coach bar item, looked up in onNewIntent; the coach branches of onNewIntent and
     * handleUri only click it when it was found.
     */
    private View coachTabView = null;
    /**
     * Forces syncSubscriptions to ask the billing server even when subscription data is already
     * stored; onCreate sets it from the ONBOARDING extra.
     */
    private boolean forceSubscriptionSync = false;
    /**
     * Set in loadBannerConfig from the purchase list; when true, the end of purchase handling
     * there opens ActivityGpScreen.
     */
    public boolean showGpScreen = false;
    /**
     * When true a CloseEvent does not finish this activity; setupTabs resets it to false.
     */
    private boolean keepOpen;
    /**
     * Installed on the bar in setupTabs; the boolean returned by onTabSelected decides whether the
     * tapped item is shown as selected.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            item -> NavigationActivity.this.onTabSelected(item);

    /**
     * Package-level static accessors that let other classes in this package read or change the
     * private state of a given instance: its class name, pager, adapter, tab source, bar, the
     * forced subscription sync flag and the bar titles.
     */
    static String getClassName(NavigationActivity activity) {
        return activity.className;
    }

    static CustomViewPager getViewPager(NavigationActivity activity) {
        return activity.viewPager;
    }

    static TabPagerAdapter getPagerAdapter(NavigationActivity activity) {
        return activity.pagerAdapter;
    }

    static String getTabSource(NavigationActivity activity) {
        return activity.tabSource;
    }

    static BottomNavigationView getBottomNavigation(NavigationActivity activity) {
        return activity.bottomNavigation;
    }

    static void setForceSubscriptionSync(NavigationActivity activity, boolean value) {
        activity.forceSubscriptionSync = value;
    }

    static void refreshTabTitles(NavigationActivity activity) {
        activity.updateTabTitles();
    }

    /**
     * Passed as the consume callback in onPurchasesRestored, where the outcome of each consume is
     * not used.
     */
    private static void ignoreBillingResult2(BillingResult result, String token) {
        // No-op
    }

    /**
     * @return whether the launch intent handling is skipped
     */
    public static boolean isStartupReset() {
        return startupReset;
    }

    public static void setStartupReset(boolean value) {
        startupReset = value;
    }

    /**
     * Handles the launch intent once the tabs are ready
     */
    private void resetStartupState() {

        // onNewIntent is not called by the system for the intent that started the activity, so the
        // launch intent is routed here by hand, after the pager and bar exist, because its
        // handlers select tabs and click bar items.
        if (!isStartupReset()) {
            onNewIntent(getIntent());
        }
        // Cleared on both paths, so a skip requested through setStartupReset(true) applies to one
        // setup only.
        setStartupReset(false);
    }

    /**
     * Receives the outcome of checkTermsAgreement or fetchPartnerTerms: FALSE means a terms flow
     * is still pending and nothing happens; TRUE lets the lock decision run. The first matching
     * rule wins; for example, a stored pin opens ApplicationPinScreen in CHECK mode and returns
     * before the OTP check.
     */
    private void handleLockResult(Boolean unlocked) {
        if (!unlocked) {
            return;
        }

        if (AppUtils.hasLockPin()) {
            Intent intent = new Intent(this, ApplicationPinScreen.class);
            intent.putExtra("REQUEST", "CHECK");
            startActivityForResult(intent, requestCode);
            return;
        }

        // Only the presence of the DEFAULT_LOCK key is tested here, not the value stored under it.
        boolean useDefaultLock = ContentPreference.getInstance()
                .contains(ContentPreference.PreferenceKey.DEFAULT_LOCK);

        // Outside onboarding on API 21 and later, a stored default lock opens the pin screen. The
        // other branches write DEFAULT_LOCK as true for users with a system lock or a
        // subscription, so on a later non-onboarding start the first branch is taken; subscribed
        // users launched with animationScreen get the pin screen at once.
        if (!onboardingFlag && useDefaultLock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isFinishing()) {
                return;
            }
            openPinScreen();
        } else if (!useDefaultLock &&
                ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DEFAULT_LOCK, true);
        } else if (BillingManager.isSubscribed() && showAnimation &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            openPinScreen();
        } else if (BillingManager.isSubscribed()) {
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DEFAULT_LOCK, true);
        }
        // Reached after every branch except the early returns above, so the OTP screen can follow
        // the lock decision.
        checkOtpFlow();
    }

    /**
     * Runs once, posted from onCreate after a delay: reveals the parent view, then builds the
     * pager and the bar. The adapter must be attached and the bar listener installed before
     * resetStartupState replays the launch intent, since that replay may set pages and click bar
     * items.
     */
    private void setupTabs(View view) {
        view.setVisibility(View.VISIBLE);
        // Without a pager the parent is shown but nothing else is set up, and the terms and lock
        // checks are not run.
        if (viewPager == null) {
            return;
        }

        toolbar.setTitle("For Now");
        setSupportActionBar(toolbar);

        settingsPresenter = new MoreMenu(this).setupMenu(this);

        // The adapter reads its titles and the app config when constructed, so the pages reflect
        // the config available at this moment; its notifyDataSetChanged reloads them later.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1);

        // The starting tab is logged as HOME_TAB with the channel LAUNCH.
        logTabEvent(0, "LAUNCH");
        if (tabsLoaded) {
            ChatApplication.logEventName("TABS_LOADED");
            tabsLoaded = false;
        }

        // attach pager adapter
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        // With four pages, a limit of 4 keeps every page alive once created, so pages are not
        // destroyed as the user moves between tabs and getFragmentAt keeps finding them.
        viewPager.setOffscreenPageLimit(4);
        // Swiping is turned off; pages change only through the setCurrentItem calls made by the
        // tab handlers.
        viewPager.setSwipeable(false);

        // link bottom navigation
        bottomNavigation.setOnNavigationItemSelectedListener(
                navigationListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomNavigation.setBackgroundTintList(null);
        }

        // Posted so it runs after the current main-thread work, when the bar's item views can be
        // found by id.
        new Handler().post(this::updateTabTitles);

        resetStartupState();

        // Cleared after the replay, so an IMMEDIATE action from onCreate only blocks the startup
        // URI's default handling, not later URIs.
        actionHandled = false;
        keepOpen = false;
        // The lock check runs only through this callback, so a pending partner terms flow holds it
        // back until fetchPartnerTerms calls handleLockResult itself.
        checkTermsAgreement(result -> handleLockResult((Boolean) result));

        // In-app updates are started only when the remote config flag auto_update is true.
        if (FirebaseRemoteConfig.getInstance().getBoolean("auto_update")) {
            startAppUpdate();
        }
    }

    /**
     * Logged only on failure; a successful popup fetch records nothing.
     */
    private static void logInAppFetchFailure(Bundle bundle, boolean success) {
        if (!success) {
            ChatApplication.trackEvent(new Event("IN_APP_FETCH_FAILED",
                    bundle));
        }
    }

    /**
     * Receives each value the NotificationViewModel's LiveData emits while this activity is at
     * least started, as observed in onCreate.
     */
    private void showLocalNotification(LocalNotification localNotification) {
        LocalNotificationHelper.getInstance().show(this, localNotification);
    }

    /**
     * On success only the trigger name is logged, in a fresh bundle; on failure the bundle
     * supplied by InAppManager is logged as it is.
     */
    private static void logInAppOpen(TriggerModel model, Bundle bundle, boolean success) {
        if (success) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("TRIGGER", model.getTrigger());
            ChatApplication.trackEvent(new Event("OPEN_IN_APP_DIALOG",
                    bundle1));
        } else {
            ChatApplication.trackEvent(new Event("IN_APP_OPEN_FAILED",
                    bundle));
        }
    }

    /**
     * onCreate checks the rate prompt when the bottom-sheet rating is on; this step of the onStart
     * chain checks it when it is off.
     */
    private void checkRateUsPrompt() {
        if (!ChatApplication.useBottomSheetRating())
            maybeShowRateUs();
    }

    /**
     * Calls the billing server only when no server subscription data has been stored, or when
     * forceSubscriptionSync is set, as after an ONBOARDING launch.
     */
    private void syncSubscriptions() {
        // check for subscription state
        if (!ContentPreference.getInstance()
                .contains(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA) || forceSubscriptionSync) {
            BillingManager.create(new SetupFinishedHandler(this)).syncSubscriptions();
        }
    }

    // update bottom bar
    private void onSubscriptionRefresh(Boolean aBoolean) {
        updateTabTitles();
    }

    /**
     * The install listener is registered before update info is requested, so a download that
     * completes while the flow runs still raises the install snackbar.
     */
    private void startAppUpdate() {
        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(getApplicationContext());
        // show message once install is complete
        appUpdateManager.registerListener(state -> onInstallStateChanged((InstallState) state));

        com.google.android.gms.tasks.Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(info -> onAppUpdateInfo((com.google.android.play.core.appupdate.AppUpdateInfo) info));

        appUpdateInfoTask.addOnFailureListener(this::logError);
    }

    /**
     * Install status 11 reported by the listener raises the install snackbar; other states are
     * ignored.
     */
    private void onInstallStateChanged(InstallState installState) {
        if (installState.installStatus() == 11) {
            showUpdateSnackbar(appUpdateManager);
        }
    }

    private void onAppUpdateInfo(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        // A null staleness is treated as 0 days before it is compared with BaseActivity.ZERO.
        Integer stalenessDays =
                appUpdateInfo.clientVersionStalenessDays() == null ? Integer.valueOf(0) : appUpdateInfo.clientVersionStalenessDays();
        // The update flow starts only for availability 2, with request code 999; onActivityResult
        // logs user_canceled_update when that request returns RESULT_CANCELED. Otherwise an
        // install status of 11 shows the install snackbar.
        if (appUpdateInfo.updateAvailability() == 2
                && stalenessDays.intValue() >= BaseActivity.ZERO.intValue()) {
            try {
                // Skipped while finishing or while the app is in the background; then no dialog
                // appears and nothing is logged.
                if (!isFinishing() && ChatApplication.fromActivity(this).isAppVisible()) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, this, 999);
                    ChatApplication.logEventName("show_update_dialog");
                }
            } catch (IntentSender.SendIntentException e) {
                Logger.log("NavigationActivity",
                        AppUtils.truncate(e.getLocalizedMessage()));
            }
        } else if (appUpdateInfo.installStatus() == 11) {
            showUpdateSnackbar(appUpdateManager);
        }
    }

    private void logError(Exception e) {
        new StringBuilder().append("onCreate: ").append(e.toString());
    }

    /**
     * Action of the snackbar's Install button; with a null manager the tap does nothing.
     */
    private static void completeUpdate(AppUpdateManager manager, View v) {
        if (manager != null) {
            manager.completeUpdate();
            ChatApplication.logEventName("update_install_complete");
        }
    }

    // Removes the badge view from the tab item
    private static void removeBadge(BottomNavigationItemView item, View badge) {
        item.removeView(badge);
    }

    /**
     * Called from onActivityResult for request 432 with RESULT_OK when the chat_option extra is
     * present; logs the option text under TITLE with source option.
     */
    private void logChatOption(ChatModel.Option option) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "option");
        bundle.putString("TITLE", option.getContent());
        ChatApplication.trackEvent(
                new Event("CHAT_SCREEN_CLOSED", bundle));
    }

    /**
     * Opens ConversionPlans as request 3432 with a fade; the payment mode is added only when
     * non-empty, and b becomes the is_from_uri extra. Any result for 3432 later runs
     * handleResultIntent after 100 ms.
     */
    private void openConversionPlans(String text, boolean b, String openPlans, String source) {
        Intent intent = new Intent(NavigationActivity.this, ConversionPlans.class);
        intent.putExtra("source", source);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("coach_payment_mode", text);
        }
        intent.putExtra("is_from_uri", b);
        intent.putExtra("SRC_OPEN", openPlans);
        startActivityForResult(intent, 3432);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Users who already have coach access get nothing. Otherwise the event logs the dark mode
     * flag, which is true only when the default night mode is MODE_NIGHT_YES, and a dialog loads
     * the prebook page with that flag and the coach_payment_mode remote config string in its
     * query.
     */
    private void openBookCoachWebview() {
        if (BillingManager.hasCoachAccess()) {
            return;
        }
        String isDarkMode = String.valueOf(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("DARK_MODE", isDarkMode);
        ChatApplication.trackEvent(new Event("PRE_PURCHASE_WEBVIEW_OPENED",
                eventBundle));

        // Display Modal Dialog
        BookCoachWebview coachWebview = new BookCoachWebview(new BookCoachWebview.CoachCallback() {
            // Both callbacks act on the page at position 1 only when it is a CoachFragment; when
            // that page is a web view or has not been created, the taps do nothing.
            @Override
            public void onPaymentRequested() {
                if (pagerAdapter.getFragmentAt(1) instanceof CoachFragment) {
                    ((CoachFragment) pagerAdapter.getFragmentAt(1))
                            .loadPurchaseOptions(false);
                }
            }

            @Override
            public void onCoachLogin() {
                if (pagerAdapter.getFragmentAt(1) instanceof CoachFragment) {
                    ((CoachFragment) pagerAdapter.getFragmentAt(1))
                            .coachLogin();
                }
            }
        });
        Bundle bundle = new Bundle();
        // Example: night mode on and a remote value of monthly give a query of
        // dark_mode=true&coach_payment_mode=monthly.
        String url =
                "https://api.coach.example" + "/api/appointment/prebook" + "?dark_mode=" + isDarkMode;

        url = url + "&coach_payment_mode=" + FirebaseRemoteConfig.getInstance().getString("coach_payment_mode");
        bundle.putString("url", url);
        coachWebview.setArguments(bundle);
        coachWebview.show(getSupportFragmentManager().beginTransaction(), "bookCoachWebview");
    }

    /**
     * RATE_US holds JSON with a date_time in yyyy-MM-dd form and a rate_us flag. Once more than 30
     * whole days have passed, rate_us is set to true and the JSON is saved back; a true flag leads
     * to showRatingIfNeeded. Example: a date_time 40 days ago gives days = 40, so the flag becomes
     * true; exactly 30 days does not.
     */
    private void maybeShowRateUs() {
        if (contentPreference.contains(ContentPreference.PreferenceKey.RATE_US)) {
            String json =
                    contentPreference
                            .getString(ContentPreference.PreferenceKey.RATE_US);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String dateTimeString = jsonObject.getString("date_time");
                DateTimeFormatter formatter =
                        DateTimeFormat.forPattern("yyyy-MM-dd");
                DateTime currentDateTime = formatter.parseDateTime(dateTimeString);
                DateTime now = new DateTime();
                int days =
                        Days.daysBetween(currentDateTime, now).getDays();
                if (days > 30) {
                    jsonObject.put("rate_us", true);
                }
                contentPreference.putString(ContentPreference.PreferenceKey.RATE_US,
                        jsonObject.toString());
                if (jsonObject.getBoolean("rate_us")) {
                    showRatingIfNeeded();
                }
            } catch (Exception e) {
                // A parse error or a missing date_time or rate_us key is logged here and no prompt
                // appears.
                Logger.log("EXCEPTION", e.getMessage());
            }
        }
    }

    /**
     * Chooses between three prompts: the native review flow when enable_native_reviewer is on, the
     * RatingDialog fragment when the bottom-sheet rating is off, or the bottom-sheet dialog. With
     * RATE_TIME_OPEN stored the prompt appears only when that time is more than 15 days old; with
     * no stored time it appears at once.
     */
    private void showRatingIfNeeded() {
        if (isFinishing()) {
            return;
        }
        RatingDialog ratingDialog = new RatingDialog();
        boolean nativeReviewer = FirebaseRemoteConfig.getInstance().getBoolean("enable_native_reviewer");
        if (contentPreference.contains(ContentPreference.PreferenceKey.RATE_TIME_OPEN)) {
            String openTime = contentPreference.getString(ContentPreference.PreferenceKey.RATE_TIME_OPEN);
            BaseDateTime lastOpen = new DateTime(openTime);
            BaseDateTime threshold = new DateTime().minusDays(15);
            if (lastOpen.getMillis() < threshold.getMillis()) {
                if (nativeReviewer) {
                    requestInAppRating();
                } else if (!ChatApplication.useBottomSheetRating()) {
                    getSupportFragmentManager().beginTransaction().add(ratingDialog, "rating").commit();
                } else {
                    AppUtils.showWelcomeRatingDialog(getSupportFragmentManager(), false, null, "RATE_US");
                }
            }
        } else if (nativeReviewer) {
            requestInAppRating();
        } else if (!ChatApplication.useBottomSheetRating()) {
            getSupportFragmentManager().beginTransaction().add(ratingDialog, "rating").commit();
        } else {
            AppUtils.showWelcomeRatingDialog(getSupportFragmentManager(), false, null, "RATE_US");
        }
    }

    /**
     * Called from onTabSelected, where the bar item is already being selected by the click.
     */
    private void openJourneyTab() {
        viewPager.setCurrentItem(3);
        toolbar.setTitle(R.string.journey);
    }

    /**
     * Opens the chat screen as request 432 with the given extras, after marking the chat session
     * as not resumed; nothing happens while finishing.
     */
    public void openWysaChat(Bundle bundle) {
        if (isFinishing()) {
            return;
        }
        ChatFragment.sessionResumed = false;
        Intent intent =
                new Intent(this, WysaChatActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 432);
        overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    /**
     * Walks the fragment tree depth first and dismisses every DialogFragment at each level;
     * dismissAllowingStateLoss avoids the exception a normal dismiss throws once the activity
     * state has been saved.
     */
    public void dismissDialogs(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }

            // Child managers are visited too, so dialogs shown from inside tab fragments are
            // closed as well.
            FragmentManager childFragmentManager =
                    fragment.getChildFragmentManager();
            if (childFragmentManager != null) {
                dismissDialogs(childFragmentManager);
            }
        }
    }

    /**
     * Removes a tagged fragment with a fade; onNewIntent uses it to close any open category tool
     * pack dialog before handling the new intent.
     */
    public void removeFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).remove(fragment).commit();
        }
    }

    /** The fragment manager of the tab now shown (the coach tab hands in its child manager on resume). */
    private FragmentManager tabFragmentManager;

    public void updateFragmentManager(FragmentManager fragmentManager) {
        tabFragmentManager = fragmentManager;
    }

    /**
     * Loads the button's share image as a bitmap, writes it to the cache as share_res.png at
     * quality 100, and shares it with text made of the share link, a line separator and the share
     * message. When the load fails nothing is shared, as only the ready and cleared callbacks are
     * overridden.
     */
    private void shareInAppImage(InAppModel.Button button) {
        Glide.with(this)
                .asBitmap()
                .load(button.getShareImage())
                .into(new com.bumptech.glide.request.target.CustomTarget() {

                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        d((Bitmap) resource, transition);
                    }

                    public void d(Bitmap bitmap, com.bumptech.glide.request.transition.Transition transition) {
                        shareImage(saveBitmapToCache(bitmap, "share_res.png", 100),
                                button.getShareLink() + System
                                        .getProperty("line.separator") + button.getShareMessage(),
                                NavigationActivity.this);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Maps a page position to its analytics event: 0 HOME_TAB, 1 COACH_TAB, 2 TOOLKIT_TAB, 3
     * JOURNEY_TAB; any other position logs nothing. The channel is attached only when non-empty,
     * as in logTabEvent(0, LAUNCH) from setupTabs.
     */
    void logTabEvent(int position, String channel) {
        Logger.log("event", "pos " + position);
        Event event = null;
        Bundle bundle = new Bundle();

        if (!TextUtils.isEmpty(channel)) {
            bundle.putString("CHANNEL", channel);
        }

        switch (position) {
            case 0:
                event = new Event(
                        "HOME_TAB", bundle);
                break;
            case 1:
                event = new Event(
                        "COACH_TAB", bundle);
                break;
            case 2:
                event = new Event("TOOLKIT_TAB",
                        bundle);
                break;
            case 3:
                event = new Event("JOURNEY_TAB", bundle);
                break;
        }

        if (event != null) {
            ChatApplication.trackEvent(event);
        }
    }

    /**
     * Any CloseEvent posted while the activity is started finishes it unless keepOpen is set.
     */
    @Subscribe
    public void Event(CloseEvent event) {
        if (!keepOpen) {
            finish();
        }
    }

    /**
     * COACH_CHAT opens the coach chat through onDataRefresh; logout turns coach sync off and
     * finishes. The cast is wrapped because position 1 may hold a web view page or nothing yet;
     * other actions are ignored.
     */
    @Subscribe
    public void openAction(ActionEvent event) {
        if (!TextUtils.isEmpty(event.getAction())) {
            if (event.getAction().equals("COACH_CHAT")) {
                onDataRefresh();
            } else if (event.getAction().equals("logout")) {
                try {
                    ((CoachFragment) pagerAdapter.getFragmentAt(1)).setSyncEnabled(false);
                } catch (Exception e) {
                }
                finish();
            }
        }
    }

    @Override
    public void onPlanDetails(Map planData) {
        super.onPlanDetails(planData);
    }

    @Override
    public void showInAppMessage(InAppModel inAppModel2) {
        super.showInAppMessage(inAppModel2);
    }

    /**
     * Clears any existing badge on the tab, then for a non-zero count inflates a new badge into
     * the item view and shows the count. Example: onPageChanged(1, 3) replaces the coach item's
     * badge with one showing 3; onPageChanged(1, 0) only removes it.
     */
    @Override
    public void onPageChanged(int tabSelected, int unseen) {
        setBadgeVisibility(bottomNavigation, tabSelected);
        if (unseen != 0 && bottomNavigation != null) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) ((BottomNavigationMenuView)
                    bottomNavigation.getChildAt(0)).getChildAt(tabSelected);
            // With attachToRoot true the call returns the item view itself, so the lookup below
            // searches the whole item for the badge text.
            View badge = LayoutInflater.from(this)
                    .inflate(R.layout.badge, itemView, true);
            TextView notificationCount =
                    badge.findViewById(R.id.notifications_badge);
            notificationCount.setText(String.format("%d", Integer.valueOf(unseen)));
        }
    }

    /**
     * Opens the coach chat as request 431. Coach sync is turned off first; onActivityResult turns
     * it back on when 431 returns. A missing or non-coach page at position 1 is ignored by the
     * catch.
     */
    @Override
    public void onDataRefresh() {
        try {
            ((CoachFragment) pagerAdapter
                    .getFragmentAt(1))
                    .setSyncEnabled(false);
        } catch (Exception e) {

        }
        Intent intent = new Intent(this, CoachChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 431);
    }

    /**
     * Offline taps are ignored without a message. The item is kept in selectedPlanItem so
     * onStartTool and onAction can continue with it later; questionId and taskId come from the
     * payload of the item's first button, and a missing group becomes Unknown.
     */
    @Override
    public void onPlanItemSelected(PlansModel.Item item, boolean isScienceBehind, boolean isRequired) {
        // Check for network availability
        if (NetworkChecker.isNetworkConnected(this)) {
            selectedPlanItem = item;
            String questionId = (String) ((SliderModel.ActionButtons) item.getButtons().get(0)).getPayload().get("questionId");
            String taskId = (String) ((SliderModel.ActionButtons) item.getButtons().get(0)).getPayload().get("taskId");
            String groupId = !TextUtils.isEmpty(item.getGroup()) ? item.getGroup() : "Unknown";
            int level = item.getLevel();
            // With the science view requested, a dialog explains the tool first, and the item
            // counts as recommended only when it is available and not locked; otherwise the chat
            // opens at once with the item as trigger_tools.
            if (isScienceBehind) {
                boolean isRecommended = item.isAvailable() &&
                        !item.isLocked();
                AppUtils.showScienceBehind(getSupportFragmentManager(),
                        questionId, taskId, groupId, level, isRequired,
                        isRecommended, item.getRequirement(), item.getSource());
            } else {
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(this, WysaChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("trigger_tools", selectedPlanItem);
                bundle.putBoolean("start-new-chat", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 432);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
            }
        }
    }

    /**
     * Starts a new chat for the item last stored in selectedPlanItem; reached from the science
     * dialog and after a premium purchase whose result asks to continue the tool.
     */
    @Override
    public void onStartTool() {
        ChatFragment.sessionResumed = false;
        Intent intent = new Intent(this, WysaChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("trigger_tools", selectedPlanItem);
        bundle.putBoolean("start-new-chat", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 432);
        overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    @Override
    public void onIssueChosen(String question, String payload) {

    }

    /**
     * Decides whether a terms flow must run before the lock check; should_agree_terms may be the
     * string true or a boolean. A credential_verification onboarding type routes away and never
     * calls back. If partner terms are required and not yet agreed, the callback gets FALSE and
     * the terms are fetched; otherwise the callback gets TRUE, after an agreement dialog when the
     * accepted version is outdated.
     */
    public void checkTermsAgreement(AckCallback callback) {
        Map map = BillingManager.getAppConfig();
        boolean isTermsAgree = false;
        if (map != null && map.containsKey("should_agree_terms")) {
            Object agree = map.get("should_agree_terms");

            if (agree instanceof String) {
                isTermsAgree = agree.equals("true");
            } else if (agree instanceof Boolean) {
                isTermsAgree = (Boolean) agree;
            }
        }

        if (map != null && map.containsKey("onboarding_screen_type") &&
                map.get("onboarding_screen_type").equals("credential_verification")) {
            routeScreen(null, (String) map.get("onboarding_screen_type"), null);
        } else {
            if (isTermsAgree && (!ContentPreference.getInstance()
                    .contains(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED)
                    || !ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED))) {
                callback.onResult(Boolean.FALSE);
                fetchPartnerTerms();
                return;
            }

            String currentVersion =
                    ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TERMS_VERSION);
            String agreedVersion =
                    ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ACCEPTED_TERMS_VERSION);

            // No dialog when no accepted version is stored. Example: accepted v2 with current v3
            // shows the dialog; both v3 does not.
            if (agreedVersion != null && !agreedVersion.equals(currentVersion)) {
                AgreementDialog.showAgreement(getSupportFragmentManager(),
                        currentVersion);
            }
            callback.onResult(Boolean.TRUE);
        }
    }

    /**
     * After the base refresh the pager is rebuilt: notifyDataSetChanged re-reads the titles and,
     * since getItemPosition always reports a change, recreates the pages.
     */
    @Override
    protected void refreshSubscription() {
        super.refreshSubscription();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void reloadNavigation() {
        // Same rebuild as refreshSubscription, without the base refresh; before setupTabs there is
        // no adapter and nothing happens.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Logs TL_CLICKED, then routes by item state: locked items open ToolPremiumActivity as request
     * 6746 with the item, so a CONTINUE_TOOL result can continue it; audio items open the player
     * only when audio content exists; others go to onPlanItemSelected without the science view,
     * with availability as the required flag.
     */
    @Override
    public void onItemAction(PlansModel.Item item, String source) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_ACCESS", !item.isLocked());
        bundle.putString("GROUP", item.getGroup());
        bundle.putInt("LEVEL", item.getLevel());

        ChatApplication.trackEventFlagged(new Event("TL_CLICKED",
                bundle), true);
        if (item.isLocked()) {
            Intent intent = new Intent(this, ToolPremiumActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("CONTINUE_TOOL", true);
            bundle1.putString("SRC_OPEN", "PREMIUM_TOOL");
            bundle1.putSerializable("ITEM", item);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 6746);
        } else if (item.isAudioAction()) {
            if (item.getAudioContent() != null) {
                Intent intent = new Intent(this,
                        ExoPlayer.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("CONTENT",
                        item.getAudioContent());
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        } else {
            onPlanItemSelected(item, false,
                    item.isAvailable());
        }
    }

    @Override
    public void onItemLongPress(PlansModel.Item item) {

    }

    @Override
    public void onItemDetailsClick(PlansModel.Item item) {

    }


    @Override
    public void revokeConsent() {

    }


    @Override
    protected void continueOnboarding() {

    }

    @Override
    public void hidePlans() {

    }

    @Override
    public void onSubscriptionChanged(boolean isOnlyTrial, String msg) {

    }

    @Override
    public void onPlanDismissed() {

    }

    /**
     * Buys the default subscription product for a For Now card and, once the purchases verify,
     * opens the chat with that card. A failure does nothing here; a cancel closes the billing
     * connection.
     */
    public void handleForNowItem(CardsItem cardsItem) {
        startPurchase(BillingManager.getDefaultProductId(), "subs", new BaseActivity.PurchaseCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(JSONArray purchases) {
                verifyPurchases(purchases, isSuccess -> handleResult(cardsItem, isSuccess), NavigationActivity.this);
            }

            @Override
            public void onCancelled() {
                if (getBillingManager() != null)
                    getBillingManager().endConnection();
            }

            // The billing connection is closed and the progress dialog dismissed whatever the
            // outcome; only a verified purchase continues. On the coach tab the stored coach token
            // is cleared and the page's visibility hint is set again; on the tools tab only the
            // visibility hint is set.
            private void handleResult(CardsItem cardsItem, boolean isSuccess) {
                getBillingManager().endConnection();
                dismissProgressDialog();
                if (!isSuccess) {
                    return;
                }
                if (viewPager != null) {
                    int selectedTab =
                            viewPager.getCurrentItem();
                    if (selectedTab == 1) {
                        ContentPreference.getInstance()
                                .putString(ContentPreference.PreferenceKey.COACH_TOKEN, null);
                        Fragment coachFragment =
                                pagerAdapter.getFragmentAt(1);
                        if (coachFragment != null) {
                            coachFragment.setUserVisibleHint(true);
                        }
                    } else if (selectedTab == 2) {
                        pagerAdapter.getFragmentAt(2).setUserVisibleHint(true);
                    }
                }
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(NavigationActivity.this, WysaChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardItem", cardsItem);
                intent.putExtras(bundle);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                // Closes every open dialog, including ones nested in tab fragments, after the chat
                // has been started.
                dismissDialogs(getSupportFragmentManager());
            }
        }, "forNow");

    }

    @Override
    public void onComplete2() {

    }

    /**
     * A non-empty action is acted on only when it is open_i_want, which shows the For Now dialog;
     * other actions are ignored. An empty action falls back to onOptionSelected with the button.
     */
    @Override
    public void onPillOption(HomeScreen.ButtonOption buttonOption, String action) {
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "open_i_want":
                    ChatApplication.logEventName("QUICK_ACCESS_CLICKED");
                    ForNowDialog.newInstance(getSupportFragmentManager(), "forNow");
                    break;
            }
        } else {
            onOptionSelected(buttonOption);
        }

    }

    /**
     * Only granting consent toggles the settings menu; withdrawing it does nothing here.
     */
    @Override
    public void onDataSharingChanged(boolean consent) {
        if (consent) {
            settingsPresenter.toggle();
        }
    }

    /**
     * Logs the tapped button, with its URI when present. share_link shares the image; every other
     * action goes to handleDeepLinkAction with InAppPopup as the source label.
     */
    @Override
    public void onInAppButtonClicked(InAppModel.Button button
    ) {
        super.onInAppButtonClicked(button);
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", button.getAction());

        if (!TextUtils.isEmpty(button.getUri())) {
            bundle.putString("URI", button.getUri());
        }

        ChatApplication.trackEvent(new Event("IN_APP_BTN_CLICKED",
                bundle));

        if (!TextUtils.isEmpty(button.getAction()) &&
                button.getAction().equals("share_link")) {
            shareInAppImage(button);
        } else {
            handleDeepLinkAction(button.getAction(), "InAppPopup",
                    button.getUri(), button.getTokenType(),
                    button.getHostType());
        }
    }

    /**
     * Logs how a popup closed, with USER_CLOSED as the string true or false.
     */
    @Override
    public void onInAppResult(boolean userClosed, InAppModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("POPUP_ID", model.getId());
        bundle.putString("USER_CLOSED", userClosed ? "true" : "false");
        ChatApplication.trackEvent(new Event("IN_APP_CLOSED", bundle));
    }

    /**
     * Action router shared by popups, onCreate and handleUri. The second argument is only a source
     * label, used in tabSource as URI- plus the label; the third is the link whose query some
     * actions read. Tab actions set tabSource and ignoreTabSelect before clicking the bar item so
     * onTabSelected keeps that label. An empty or unknown action does nothing.
     */
    private void handleDeepLinkAction(String action, String uri, String deepLink,
            String tokenType, String hostType) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "journey":
                tabSource = "URI-" + uri;
                ignoreTabSelect = true;
                bottomNavigation.findViewById(R.id.navigation_journey_id).performClick();
                break;
            case "external_uri":
            case "open_uri":
            case "email":
                // Links mentioning youtube open through the YouTube intent, except links
                // containing img.youtube.com; everything else goes to the generic deep-link
                // opener.
                if (deepLink.contains("youtube") && !deepLink.contains("img.youtube.com")) {
                    startActivity(AppUtils.getYoutubeIntent(getPackageManager(), deepLink));
                } else {
                    AppUtils.openDeepLink(this, deepLink);
                }
                break;
            case "coach":
                tabSource = "URI-" + uri;
                ignoreTabSelect = true;
                bottomNavigation.findViewById(R.id.navigation_coach_id).performClick();
                break;
            case "open_coach_chat":
            case "coach_inbox":
                onDataRefresh();
                break;
            // A groupId wins over toolpack_id: it shows the category dialog and returns. With
            // neither parameter nothing opens. Example: tools?toolpack_id=p1 logs TP_OPENED and
            // opens ToolsActivity for p1 as request 432.
            case "tools": {
                Uri toolsUri = Uri.parse(deepLink);
                String toolPackId = toolsUri.getQueryParameter("toolpack_id");
                String groupId = toolsUri.getQueryParameter("groupId");
                if (!TextUtils.isEmpty(groupId)) {
                    CategoryToolPackFragment categoryFragment = new CategoryToolPackFragment();
                    Bundle groupBundle = new Bundle();
                    groupBundle.putString("groupId", groupId);
                    categoryFragment.setArguments(groupBundle);
                    categoryFragment.showDialog(getSupportFragmentManager().beginTransaction(), "category_toolpack");
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return;
                }
                if (TextUtils.isEmpty(toolPackId)) {
                    break;
                }
                Bundle eventBundle = new Bundle();
                eventBundle.putString("source", "URI");
                ChatApplication.trackEventFlagged(new Event("TP_OPENED", eventBundle), true);
                ToolPackModel.ToolPackBaseModel toolPackModel = new ToolPackModel.ToolPackBaseModel();
                toolPackModel.setToolPackId(toolPackId);
                Bundle modelBundle = new Bundle();
                modelBundle.putSerializable("TOOL_PACK_BASE_MODEL", toolPackModel);
                Intent toolsIntent = new Intent(this, ToolsActivity.class);
                toolsIntent.putExtra("model", modelBundle);
                startActivityForResult(toolsIntent, 432);
                break;
            }
            // Posts the link to the server with an empty map and acts on the returned call to
            // action: open_uri and external_uri open its URI, open_secure_webview opens a web view
            // dialog falling back to the /api/appointment path, and any other action goes to
            // routeScreen. Non-200 responses and empty actions are ignored; a network failure
            // shows a server error toast.
            case "postback":
                ApiClient.getInstance().getBotApiService()
                        .postBack(deepLink, new HashMap<>())
                        .enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.code() == 200) {
                                    Cta cta = (Cta) response.body();
                                    if (cta == null || TextUtils.isEmpty(cta.getAction())) {
                                        return;
                                    }
                                    switch (cta.getAction()) {
                                        case "open_uri":
                                        case "external_uri":
                                            if ((cta.getUri().contains("youtube") &&
                                                    (!cta.getUri().contains("img.youtube.com")))) {
                                                startActivity(AppUtils.getYoutubeIntent(getPackageManager(),
                                                        cta.getUri()));
                                            } else {
                                                AppUtils
                                                        .openDeepLink(NavigationActivity.this,
                                                                cta.getUri());
                                            }
                                            break;

                                        case "open_secure_webview":
                                            String uri =
                                                    !TextUtils.isEmpty(cta.getUri()) ? cta.getUri() : "/api/appointment";
                                            AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(cta.gethost(), uri),
                                                    getSupportFragmentManager(), cta.getTokenType(), true);
                                            break;
                                        default:
                                            routeScreen(userModel, cta.getAction(),
                                                    null);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                Toast.makeText(NavigationActivity.this, R.string.server_error, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                break;
            case "feedback":
                fetchFeedbackInApp(deepLink, "URI_SCHEME");
                break;
            // questionId is added only when the link has a trigger parameter; without one the chat
            // opens with an empty bundle.
            case "trigger_bot": {
                String questionId = Uri.parse(deepLink).getQueryParameter("trigger");
                Intent botIntent = new Intent(this, WysaChatActivity.class);
                Bundle bundle = new Bundle();
                if (questionId != null) {
                    bundle.putSerializable("questionId", questionId);
                }
                botIntent.putExtras(bundle);
                startActivityForResult(botIntent, 432);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            }
            case "assessment": {
                String type = Uri.parse(deepLink).getQueryParameter("type");
                Intent intent1 = new Intent(this, AssessmentActivity.class);
                intent1.putExtra("path", type);
                startActivityForResult(intent1, 946);
                break;
            }
            // When the link carries uri= the host type, token type and path come from its query;
            // otherwise the link itself is the path and the hostType and tokenType arguments are
            // used.
            case "open_secure_webview":
                if (deepLink.contains("uri=")) {
                    Uri uri1 = Uri.parse(deepLink);
                    String uriPath = uri1.getQueryParameter("uri");
                    String queryHostType = uri1.getQueryParameter("host_type");
                    String queryTokenType = uri1.getQueryParameter("token");
                    AppUtils
                            .showWebViewDialog(AppUtils.buildDarkModeUrl(queryHostType, uriPath),
                                    getSupportFragmentManager(),
                                    queryTokenType, true);
                } else {
                    AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(hostType, deepLink),
                            getSupportFragmentManager(),
                            tokenType, true);
                }
                break;
            case "sos": {
                SosDialog crisisHelplineDialog = new SosDialog();
                crisisHelplineDialog.showDialog(getSupportFragmentManager().beginTransaction(),
                        "sos");
                break;
            }
            case "toolpacks":
            case "toolkit_popup":
            case "toolkit":
                tabSource = "URI-" + uri;
                ignoreTabSelect = true;
                bottomNavigation.findViewById(R.id.navigation_tools_id).performClick();
                break;
            // A type parameter opens that notification category instead of the general screen; the
            // source label goes along in both cases.
            case "manage_notifications": {
                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                String uri3 = Uri.parse(deepLink).getQueryParameter("type");

                if (!TextUtils.isEmpty(uri3)) {
                    notificationIntent = new Intent(this, NotificationCategory.class);
                    notificationIntent.putExtra("type", uri3);
                }
                notificationIntent.putExtra("source", uri);
                startActivityForResult(notificationIntent, 432);
                break;
            }
            case "coach_summaries": {
                Intent intent2 = new Intent(this, ListDetails.class);
                intent2.putExtra("list", "session_summaries");
                intent2.putExtra("disable_shareable", false);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                break;
            }
            case "coach_starred_messages":
                startActivity(new Intent(this, StarredMessageActivity.class));
                break;
            case "coach_todos": {
                Intent intent3 = new Intent(this, CheckListActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent3);
                break;
            }
            case "youtube":
            case "open_youtube":
                startActivity(AppUtils.getYoutubeChannelIntent(getPackageManager()));
                break;
            case "twitter":
            case "open_twitter":
                startActivity(AppUtils.getTwitterIntent(getPackageManager(), "exampleapp"));
                break;
            case "open_instagram":
            case "instagram":
                startActivity(AppUtils.getInstagramIntent(getPackageManager(), "example_app"));
                break;
            case "facebook_group":
                startActivity(AppUtils.getFacebookGroupIntent(getPackageManager()));
                break;
            // Opens the tools premium screen with the FEED source, unless the user already has
            // tools access.
            case "premium_screen":
                onPlanAction(null);
                break;
            case "referral_screen": {
                Intent intent4 = new Intent(this, ReferralActivity.class);
                intent4.putExtra("SOURCE", "uri");
                startActivityForResult(intent4, 6745);
                break;
            }
            case "video": {
                String videoType = Uri.parse(deepLink).getQueryParameter("type");
                Intent intent5 = new Intent(this, VideoActivity.class);
                intent5.putExtra("type", videoType);
                startActivity(intent5);
                break;
            }
            case "open_facebook":
            case "facebook":
                startActivity(AppUtils.getFacebookPageIntent(getPackageManager()));
                break;
            case "manage_subscriptions":
                ChatApplication.logEventName("MANAGE_SUBSCRIPTION");
                // When no app can open the store page, the user gets a toast and the error is
                // logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions" + "?package=" +
                                    "com.example.app")));
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                    Logger.log("EXCEPTION", exception.getMessage());
                }
                break;
            case "open_external_app":
                startActivity(AppUtils.createViewIntent(deepLink));
                break;
            case "open_web":
                AppUtils.showUrlDialog(deepLink, getSupportFragmentManager(), true);
                break;
            case "book_session": {
                Intent sessionIntent = new Intent(this, BookSessionActivity.class);
                sessionIntent.putExtra("source", "feed");
                startActivityForResult(sessionIntent, 653);
                break;
            }
            case "open_purchase_popup":
                AppUtils.showPurchasePopup(getSupportFragmentManager().beginTransaction());
                break;
            // Reads the beginTimeUtc and endTimeUtc instants and a title from the link and opens
            // the calendar insert screen with them. Any parse or launch error is caught and
            // logged, so a malformed link opens nothing.
            case "set_reminder": {
                Uri reminderUri = Uri.parse(deepLink);
                try {
                    Date beginTime =
                            Instant.parse(reminderUri.getQueryParameter("beginTimeUtc")).toDate();
                    Calendar beginCal = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();
                    beginCal.setTime(beginTime);
                    endCal.setTime(Instant.parse(reminderUri.getQueryParameter("endTimeUtc")).toDate());

                    Intent calendarIntent =
                            new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginCal.getTimeInMillis())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCal.getTimeInMillis())
                                    .putExtra(CalendarContract.Events.TITLE,
                                            reminderUri.getQueryParameter("title"));
                    startActivity(calendarIntent);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Users with tools access are not sent to the premium screen. A non-empty mode marks the
     * opening as from a URI, otherwise as from the feed; handleUri passes tool_payment_mode only
     * when the query names it.
     */
    @Override
    public void onPlanAction(String toolsPackMode) {
        if (BillingManager.hasToolsAccess()) {
            return;
        }

        Intent intent = new Intent(this, ToolPremiumActivity.class);
        if (!TextUtils.isEmpty(toolsPackMode)) {
            intent.putExtra("tool_payment_mode", toolsPackMode);
            intent.putExtra("SRC_OPEN", "URI");
        } else {
            intent.putExtra("SRC_OPEN", "FEED");
        }
        startActivity(intent);
    }

    /**
     * The only chat launch here that marks the session as resumed; it passes the extra safe with
     * the value empty.
     */
    @Override
    public void onEmptyAction() {
        ChatFragment.sessionResumed = true;
        Intent intent = new Intent(this, WysaChatActivity.class);
        intent.putExtra("safe", "empty");
        startActivityForResult(intent, 432);
        overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    /**
     * NEW_DESIGN_CONVERSION picks the ConversionPlans screen, with source coach_feed and COACH_TAB
     * as the opening label; otherwise the coach packs dialog gets the list, model, source and
     * payment mode.
     */
    @Override
    public void showPlanDetails(ArrayList list, PlanDetailsModel model, String source, String paymentMode) {
        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION)) {
            openConversionPlans(paymentMode, false, "COACH_TAB", "coach_feed");
        } else {
            AppUtils.showCoachPacksDialog(getSupportFragmentManager(), list, model, source, paymentMode);
        }
    }

    @Override
    public void showMessage(String url, String tokenType) {
        // Shared one-second debounce: a tap at 5,000 ms elapsed is accepted, one at 5,600 ms is
        // dropped, and one at 6,100 ms is accepted again.
        if (SystemClock.elapsedRealtime() - lastClickTime2 < 1000) {
            return;
        }
        lastClickTime2 = SystemClock.elapsedRealtime();
        AppUtils.showWebViewDialog(url, getSupportFragmentManager(), tokenType, true);
    }

    /**
     * Handles pill options from the home screen. change_theme flips night mode, stores IS_DAY as
     * true when moving from night to day, and recreates the activity so the theme applies.
     * open_pin_screen shows the EnablePin sheet on API 21 and later, else the pin screen as
     * request 1302. Any other action starts a new chat with the option as cardItem.
     */
    @Override
    public void onOptionSelected(HomeScreen.ButtonOption card) {
        String action = card.getAction();
        switch (action) {
            case "manage_notifications":
            case "open_notifications": {
                Intent intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("source", "from_chat");
                startActivityForResult(intent, 432);
                break;
            }
            case "change_theme":
                int oldTheme = AppCompatDelegate.getDefaultNightMode();
                if (oldTheme == AppCompatDelegate.MODE_NIGHT_YES) {
                    AppCompatDelegate
                            .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                } else {
                    ChatApplication.logEventName("NIGHT_MODE");
                    AppCompatDelegate
                            .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }
                ContentPreference.getInstance()
                        .putBoolean(ContentPreference.PreferenceKey.IS_DAY,
                                (oldTheme == AppCompatDelegate.MODE_NIGHT_YES));
                recreate();
                break;

            case "open_pin_screen":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    EnablePin bottomSheetDialog = new EnablePin();
                    FragmentTransaction fragmentTransaction
                            = getSupportFragmentManager().beginTransaction();
                    bottomSheetDialog.setArguments(new Bundle());
                    bottomSheetDialog
                            .show(fragmentTransaction, "enable_pin");
                } else {
                    Intent intent6 = new Intent(this, ApplicationPinScreen.class);
                    startActivityForResult(intent6, 1302);
                }
                break;
            default: {
                ChatFragment.sessionResumed = false;
                Intent intent2 = new Intent(this, WysaChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("start-new-chat", true);
                bundle.putSerializable("cardItem", card);
                intent2.putExtras(bundle);
                startActivityForResult(intent2, 432);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            }
        }
    }

    void openCoachTab() {
        viewPager.setCurrentItem(1);
        toolbar.setTitle(R.string.coach);
    }

    /**
     * Handles home feed card taps, with the shared one-second debounce. A null action is treated
     * as empty and matches no case. Most cases start an activity or dialog; open_toolkit and
     * open_coach switch tabs with FEED_CARD as the source.
     */
    @Override
    public void onCardClick(CardsItem card) {

        if (SystemClock.elapsedRealtime()
                - lastClickTime2 < 1000) {
            return;
        }

        lastClickTime2 = SystemClock.elapsedRealtime();
        switch (card.getAction() == null ? "" : card.getAction()) {
            case "open_coach_chat":
                if (pagerAdapter.getFragmentAt(1) instanceof CoachFragment) {
                    ((CoachFragment) pagerAdapter
                            .getFragmentAt(1)).setSyncEnabled(false);
                }
                startActivityForResult(new Intent(this, CoachChatActivity.class), 431);
                break;
            case "start_chat": {
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(this, WysaChatActivity.class);
                intent.putExtra("start-new-chat", true);
                intent.putExtra("cardItem", card);
                startActivityForResult(intent, 432);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            }
            case "continue_chat": {
                ChatFragment.sessionResumed = false;
                Intent intent1 = new Intent(this, WysaChatActivity.class);
                intent1.putExtra("start-new-chat", true);
                startActivityForResult(intent1, 432);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            }
            case "open_toolkit":
                tabSource = "FEED_CARD";
                ignoreTabSelect = true;
                bottomNavigation.findViewById(R.id.navigation_tools_id).performClick();
                break;
            case "open_uri":
            case "external_uri":
                if ((card.getUri().contains("youtube") &&
                        (!card.getUri().contains("img.youtube.com")))) {
                    startActivity(AppUtils.getYoutubeIntent(getPackageManager(),
                            card.getUri()));
                } else {
                    AppUtils.openDeepLink(this, card.getUri());
                }
                break;
            case "book_session": {
                Intent sessionIntent = new Intent(this, BookSessionActivity.class);
                sessionIntent.putExtra("source", "feed");
                startActivityForResult(sessionIntent, 653);
                break;
            }
            case "referral_screen": {
                Intent intent2 = new Intent(this, ReferralActivity.class);
                intent2.putExtra("SOURCE", "card");
                startActivityForResult(intent2, 6745);
                break;
            }
            case "open_webview": {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(card.getUri()));
                try {
                    startActivity(webIntent);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                break;
            }
            // Sets HomeFragment.isActive, moves to the coach tab through showPlanError, and
            // reports engagement when the card has an element id.
            case "open_coach":
                HomeFragment.isActive = true;
                showPlanError(1, "FEED_CARD");
                if (card.getElementId() != null) {
                    postEngagement(card.getElementId());
                }
                break;
            case "postback":
                // The view model resolves the card's postback into a Cta, delivered through
                // LiveData while the activity is started; handleCta then acts on it.
                viewModel.observeCtaAction(card).observe(this, cta -> handleCta((Cta) cta));
                break;
            // The pre-purchase dialog is shown first; 200 ms later the coach tab is selected
            // behind it.
            case "book_coach_session":
                openBookCoachWebview();
                new Handler()
                        .postDelayed(this::openCoachTabFromFeed, 200);
                break;
            case "open_purchase_popup":
                AppUtils.showPurchasePopup(getSupportFragmentManager().beginTransaction());
                break;
            case "open_secure_webview": {
                String uri = !TextUtils.isEmpty(card.getUri()) ? card.getUri() : "/api/appointment";
                AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(card.gethost(), uri),
                        getSupportFragmentManager(), card.getTokenType(), true);
                break;
            }
            case "open_coach_plans_popup": {
                Intent intent5 = new Intent(NavigationActivity.this, ConversionPlans.class);
                intent5.putExtra("source", "coach");
                intent5.putExtra("SRC_OPEN", "FEED");
                startActivityForResult(intent5, 3432);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case "open_video": {
                Intent videoIntent = new Intent(NavigationActivity.this, VideoActivity.class);
                videoIntent.putExtra("video_url", card.getUri());
                if (!TextUtils.isEmpty(card.getSubTitleUrl())) {
                    videoIntent.putExtra("subtitle_url", card.getSubTitleUrl());
                }
                startActivity(videoIntent);
                break;
            }
            case "youtube":
                startActivity(AppUtils.getYoutubeChannelIntent(getPackageManager()));
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                break;
            case "open_wysa_voice": {
                ChatFragment.sessionResumed = false;
                Intent intent4 = new Intent(this, WysaChatActivity.class);
                intent4.putExtra("enable_voice_chat", true);
                intent4.putExtra("start-new-chat", true);
                intent4.putExtra("cardItem", card);
                startActivityForResult(intent4, 432);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case "signed_audio":
            case "open_audio_screen":
                if (card.getAudioContent() != null) {
                    Intent intent1 = new Intent(this,
                            ExoPlayer.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("CONTENT",
                            card.getAudioContent());
                    intent1.putExtras(bundle2);
                    startActivity(intent1);
                }
                break;
            case "open_faq_screen":
                openPrivacyAndTerms(card.getType());
                break;
        }
    }

    /**
     * Opens the premium screen as request 6746 with the source label; when continuing a tool the
     * stored selectedPlanItem goes along, so a returned CONTINUE_TOOL extra leads to onStartTool.
     */
    @Override
    public void onAction(boolean continueTool, String source) {
        Intent intent = new Intent(this, ToolPremiumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SRC_OPEN", source);
        if (continueTool) {
            bundle.putBoolean("CONTINUE_TOOL", continueTool);
            bundle.putSerializable("ITEM", selectedPlanItem);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 6746);
    }

    /**
     * Opens ToolsActivity as request 432 for the chosen pack. A shared-element transition is used
     * only when both the icon and title pairs are given and the device runs API 21 or later; below
     * that the transition is switched off. INDEX is logged only for the toolkit source.
     */
    @Override
    public void onToolPackSelected(ToolPackModel.ToolPackBaseModel model, Pair iconView, Pair titleView,
            String source, int index) {
        Intent intent = new Intent(this, ToolsActivity.class);
        ActivityOptionsCompat options;
        if (iconView != null && titleView != null) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, iconView, titleView);
        } else {
            options = null;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("TOOL_PACK_BASE_MODEL", model);
        intent.putExtra("model", bundle);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("source", source);
        eventBundle.putString("TITLE", model.getTitle());
        if (source.equals("toolkit")) {
            eventBundle.putInt("INDEX", index);
        }
        ChatApplication.trackEventFlagged(new Event("TP_OPENED", eventBundle), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (options != null) {
                startActivityForResult(intent, 432, options.toBundle());
            } else {
                startActivityForResult(intent, 432);
            }
        } else {
            startActivityForResult(intent, 432);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Fetches the partner terms; on 200 the terms screen starts in a cleared task as request 7583,
     * and onActivityResult finishes this activity when 7583 returns RESULT_OK.
     */
    private void fetchPartnerTerms() {
        ApiClient.getInstance().getBotApiService()
                .getPartnerTerms().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    Intent intent = new Intent(getApplicationContext(), ActivityGpScreen.class);
                    intent.putExtra("type", "FEED");
                    intent.putExtra("ONBOARDING", (Serializable) response.body());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, 7583);
                } else {
                    // No terms to show: the lock check that checkTermsAgreement held back runs.
                    handleLockResult(Boolean.TRUE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure also releases the held-back lock check.
                handleLockResult(Boolean.TRUE);
            }
        });
    }

    /**
     * Ignores a null Cta or one without an action before passing it on.
     */
    private void handleCta(Cta cta) {
        if (cta == null || TextUtils.isEmpty(cta.getAction())) {
            return;
        }
        handleCtaAction(cta);
    }

    /**
     * Handles self-care card taps, with the shared one-second debounce. The click is logged as
     * SS_CLICKED, or TSS_ITEM_CLICKED for the therapy_shield source, before the action is checked,
     * so items without an action are still logged.
     */
    @Override
    public void onCardSelected(CardsItem cardsItem,
            PlansModel.Item item, Pair transitionView, int index, String source) {

        if (SystemClock.elapsedRealtime()
                - lastClickTime2 < 1000) {
            return;
        }
        lastClickTime2 = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        bundle.putString("source".toUpperCase(), source);
        bundle.putString("ITEM", item.getTitle());
        bundle.putInt("INDEX", index);
        String event = "SS_CLICKED";
        if (source.equals("therapy_shield")) {
            event = "TSS_ITEM_CLICKED";
        }

        ChatApplication.trackEventFlagged(new Event(event,
                bundle), true);
        String action = item.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "book_coach_session":
                openBookCoachWebview();
                new Handler()
                        .postDelayed(this::openCoachTabFromSelfCare, 200);
                break;
            case "open_coach_chat":
                if (pagerAdapter.getFragmentAt(1) instanceof CoachFragment) {
                    ((CoachFragment) pagerAdapter
                            .getFragmentAt(1)).setSyncEnabled(false);
                }
                startActivityForResult(new Intent(NavigationActivity.this, CoachChatActivity.class),
                        431);
                break;
            case "external_uri":
                handleUri(Uri.parse(item.getUri()));
                break;
            case "open_tools":
                // selectTab clicks the tools item without setting ignoreTabSelect, so
                // onTabSelected records the source as TAB_CLICK.
                selectTab(2);
                break;
            case "open_silver_line":
            case "open_webview": {
                Intent webViewIntent = new Intent(this, ActivityWebView.class);
                Bundle itemBundle = new Bundle();
                itemBundle.putSerializable("ITEM", item);
                webViewIntent.putExtras(itemBundle);
                startActivity(webViewIntent);
                break;
            }
            case "open_secure_webview": {
                String uri = !TextUtils.isEmpty(item.getUri()) ? item.getUri() : "/api/appointment";
                AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(item.getHost(), uri),
                        getSupportFragmentManager(), item.getTokenType(), true);
                break;
            }
            // dark_mode is the opposite of the stored IS_DAY flag; example: IS_DAY true gives
            // dark_mode=false. This dialog is opened with false as the last argument, unlike the
            // other web view dialogs here.
            case "open_coach_journey_webview": {
                String darkMode =
                        String.valueOf(!ContentPreference.getInstance()
                                .getBoolean(ContentPreference.PreferenceKey.IS_DAY));
                String url =
                        "https://api.coach.example" + item.getUri() + "?dark_mode=" + darkMode;
                AppUtils.showWebViewDialog(url, getSupportFragmentManager(), item.getTokenType(),
                        false);
                break;
            }
            case "open_thought_box": {
                Intent thoughtIntent =
                        new Intent(this, ActivityThoughtBox.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("ITEM", item);
                thoughtIntent.putExtras(bundle2);
                startActivityForResult(thoughtIntent, 2435);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case "open_shield_srt":
            case "open_shield_media": {
                Intent shieldIntent =
                        new Intent(this, ActivityShield.class);
                Bundle shieldBundle = new Bundle();
                shieldBundle.putSerializable("ITEM", item);
                shieldIntent.putExtras(shieldBundle);
                startActivityForResult(shieldIntent,
                        2435);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case "open_tool_pack": {
                Bundle bd = new Bundle();
                bd.putString("source", source);
                bd.putString("TITLE", item.getTitle());
                ChatApplication.trackEventFlagged(new Event("TP_OPENED",
                        bd), true);
                ToolPackModel.ToolPackBaseModel toolPackModel = new
                        ToolPackModel.ToolPackBaseModel();
                toolPackModel.setToolPackId(item.getToolPackId());

                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("TOOL_PACK_BASE_MODEL", toolPackModel);
                Intent intent1 = new Intent(NavigationActivity.this, ToolsActivity.class);
                intent1.putExtra("model", bundle1);

                startActivityForResult(intent1, 432);
                break;
            }
            case "open_todos":
                startActivity(new Intent(this, CheckListActivity.class));
                break;
            case "open_uri":
                if (item.getUri().contains("youtube") && (!item.getUri().contains("img.youtube.com"))) {
                    startActivity(AppUtils.getYoutubeIntent(getPackageManager(), item.getUri()));
                } else {
                    AppUtils.openDeepLink(this, item.getUri());
                }
                break;
            // The item's payload is copied into the passed card, changing the caller's object, and
            // the gradient colors go along as window_background when background details exist.
            case "open_wysa_chat": {
                ChatFragment.sessionResumed = false;
                Intent chatIntent = new Intent(NavigationActivity.this, WysaChatActivity.class);
                Bundle chatBundle = new Bundle();

                cardsItem.setPayload(item.getPayload());
                chatBundle.putSerializable("cardItem", cardsItem);
                if (item.getBackgroundDetails() != null) {
                    chatBundle.putStringArrayList("window_background",
                            new ArrayList<>(item.getBackgroundDetails().getGradient().getColors()));
                }

                chatIntent.putExtras(chatBundle);
                startActivityForResult(chatIntent, 432);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }

            case "open_wysa_voice": {
                ChatFragment.sessionResumed = false;
                Intent intent2 = new Intent(this, WysaChatActivity.class);
                intent2.putExtra("enable_voice_chat", true);
                Bundle bundle22 = new Bundle();
                cardsItem.setPayload(item.getPayload());
                bundle22.putSerializable("cardItem", cardsItem);
                if (item.getBackgroundDetails() != null) {
                    bundle22.putStringArrayList("window_background",
                            new ArrayList<>(item.getBackgroundDetails().getGradient().getColors()));
                }
                intent2.putExtras(bundle22);
                startActivityForResult(intent2, 432);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case "open_purchase_popup":
                AppUtils.showPurchasePopup(getSupportFragmentManager().beginTransaction());
                break;
        }

    }

    /**
     * Delayed step of book_coach_session from a self-care card: selects the coach tab with SS_ as
     * the source.
     */
    private void openCoachTabFromSelfCare() {
        showPlanError(1, "SS_");
    }

    /**
     * Delayed step of book_coach_session from a feed card: selects the coach tab with FEED_CARD as
     * the source.
     */
    private void openCoachTabFromFeed() {
        showPlanError(1, "FEED_CARD");
    }

    /**
     * Reports an engaged event for the element; success and failure are only logged, and the call
     * is not retried.
     */
    private void postEngagement(String elementId) {

        Map<String, String> payload = new HashMap<>();
        payload.put("elementId", elementId);
        payload.put("type", "engaged");
        ApiClient.getInstance().getBotApiService()
                .postEngagementData(payload)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            Logger.log(className, "onResponse: posted");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Logger.log(className, "onResponse: failed");
                    }
                });
    }

    /**
     * Renames the bar items from the tab config, each only when its item view exists and its key
     * is present: home, coach, tools, and journal for the journey item. The view title and its
     * menu item title are both set so they stay in step. Without a tab config the titles are left
     * as they are.
     */
    private void updateTabTitles() {
        Map tabs = BillingManager.getTabConfig();
        if (tabs != null) {
            NavigationBarItemView homeItem = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.navigation_home_id);
            if (homeItem != null && tabs.containsKey("home")) {
                homeItem.setTitle(((BaseModel) BillingManager.getTabConfig().get("home")).getTitle());
                homeItem.getItemData().setTitle(((BaseModel) BillingManager.getTabConfig().get("home")).getTitle());
            }
            NavigationBarItemView coachItem = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.navigation_coach_id);
            if (coachItem != null && tabs.containsKey("coach")) {
                coachItem.setTitle(((BaseModel) BillingManager.getTabConfig().get("coach")).getTitle());
                coachItem.getItemData().setTitle(((BaseModel) BillingManager.getTabConfig().get("coach")).getTitle());
            }
            NavigationBarItemView toolsItem = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.navigation_tools_id);
            if (toolsItem != null && tabs.containsKey("tools")) {
                toolsItem.setTitle(((BaseModel) BillingManager.getTabConfig().get("tools")).getTitle());
                toolsItem.getItemData().setTitle(((BaseModel) BillingManager.getTabConfig().get("tools")).getTitle());
            }
            NavigationBarItemView journeyItem = (BottomNavigationItemView) bottomNavigation.findViewById(R.id.navigation_journey_id);
            if (journeyItem != null && tabs.containsKey("journal")) {
                journeyItem.setTitle(((BaseModel) BillingManager.getTabConfig().get("journal")).getTitle());
                journeyItem.getItemData().setTitle(((BaseModel) BillingManager.getTabConfig().get("journal")).getTitle());
            }
        }
    }

    /**
     * Removes the badge view from the given tab's item when one is present, on the UI thread; bars
     * whose first child is not a menu view are left alone.
     */
    public void setBadgeVisibility(BottomNavigationView bottomNavigationView,
            int section) {
        if (bottomNavigationView == null) {
            return;
        }
        if (bottomNavigationView.getChildAt(0) instanceof BottomNavigationMenuView) {
            BottomNavigationMenuView bottomNavigationMenuView =
                    (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            View v = bottomNavigationMenuView.getChildAt(section);
            if (v instanceof BottomNavigationItemView) {
                BottomNavigationItemView itemView = (BottomNavigationItemView) v;
                View oldBadge = itemView.findViewById(R.id.notifications_badge);
                if (oldBadge != null) {
                    runOnUiThread(() -> removeBadge(itemView, oldBadge));
                }
            }
        }
    }

    /**
     * Shows the popup for a posted trigger on the main thread and logs whether it opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TriggerModel trigger) {
        InAppManager.getInstance()
                .showPopup(getSupportFragmentManager(), trigger,
                        (data, isSuccess) -> logInAppOpen(trigger
                                , (Bundle) data, isSuccess));
    }

    @Override
    public void applyOverrideConfiguration(Configuration
            overrideConfiguration) {
        // skipped on API 21 to 25
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ||
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    /**
     * Consumes the one-shot ignoreTabSelect flag first, then switches the page. Returning false
     * leaves the bar's selection unchanged, which happens when a coach tap opens the coach chat or
     * the conversion plans instead of a page. Coach order: coach chat enabled, then a coach_url in
     * the app config, then no coach access, else the coach page.
     */
    private boolean onTabSelected(MenuItem item
    ) {

        if (ignoreTabSelect) {
            ignoreTabSelect = false;
        } else {
            tabSource = "TAB_CLICK";
        }

        switch (item.getItemId()) {
            case R.id.navigation_home_id:
                viewPager.setCurrentItem(0);
                toolbar.setTitle(R.string.for_now);
                break;
            case R.id.navigation_coach_id:
                if (BillingManager.isCoachChatEnabled()) {
                    // Clears the unread count on the coach view model held by the home page and
                    // removes the coach badge; the cast fails quietly when the home page is
                    // missing or of another type.
                    try {
                        HomeFragment coachFragment =
                                (HomeFragment) pagerAdapter
                                        .getFragmentAt(0);
                        if (coachFragment.getCoachViewModel() != null) {
                            coachFragment.getCoachViewModel().applyUnreadCount(0);
                            onPageChanged(1, 0);
                        }
                    } catch (Exception e) {

                    }
                    onDataRefresh();
                    return false;
                } else if (BillingManager.getAppConfig() != null
                        && BillingManager.getAppConfig().containsKey("coach_url")) {
                    openCoachTab();
                } else if (!BillingManager.hasCoachAccess()) {
                    openConversionPlans(FirebaseRemoteConfig.getInstance()
                            .getString("coach_payment_mode"), false, "COACH_TAB", "coach");
                    return false;
                } else {
                    openCoachTab();
                }
                break;

            case R.id.navigation_journey_id:
                openJourneyTab();
                break;
            case R.id.navigation_tools_id:
                openToolsTab();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Called on every onResume. Sets up billing and, when the purchase list arrives, stores
     * AppUtils.isIpaPurchase's verdict in showGpScreen and lets BillingManager handle the list.
     * Restored purchases are each consumed before onPurchaseDone runs. The connection is ended
     * once setup or the purchase query finishes, and restarted after a cancel.
     */
    void loadBannerConfig() {
        initBillingManager(new PlayBillingManager.Callback() {

            @Override
            public void onError(int responseCode) {
            }

            @Override
            public void onSuccess(List purchases) {
                if (getBillingManager() != null) {
                    getBillingManager().endConnection();
                }
            }

            @Override
            public void onCancelled() {
                PlayBillingManager billingManager = getBillingManager();
                if (billingManager != null) {
                    billingManager.startConnection();
                }
            }

            @Override
            public void onPurchasesJson(JSONArray inAppList) {
                showGpScreen = AppUtils.isIpaPurchase(inAppList);
                BillingManager.create(new BillingManager.BillingCallback() {
                    @Override
                    protected void onPurchaseDone() {
                        if (showGpScreen) {
                            Intent intent = new Intent(NavigationActivity.this, ActivityGpScreen.class);
                            startActivity(intent);
                        }
                    }

                    private void acknowledge(BillingResult result, String token) {

                        NavigationActivity.this.getBillingManager().endConnection();
                    }

                    @Override
                    public void onPurchasesRestored(List skus) {
                        for (Object itemSku : skus) {
                            NavigationActivity.this.getBillingManager()
                                    .consumePurchase((String) itemSku, this::acknowledge);
                        }
                        onPurchaseDone();
                    }
                }).handlePurchases(inAppList);
            }

            @Override
            public void onSetupFinished() {
                if (getBillingManager() != null) {
                    getBillingManager().endConnection();
                }
            }
        });
    }

    /**
     * Opens the OTP screen only when OTP_FLOW_TRIGGERED holds mobile_verification.
     */
    private void checkOtpFlow() {
        if (ContentPreference.getInstance()
                .contains(ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED) &&
                ContentPreference.getInstance()
                        .getString(ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED)
                        .equals("mobile_verification")) {
            openOtpActivity();
        }
    }

    /**
     * Buys the given product as a subscription. After verification the connection is closed and
     * all dialogs are dismissed whatever the outcome; when forNow is true the coach bar item is
     * then clicked. handleUri passes forNow as true for product ids containing coach.
     */
    public void openPaymentFlow(String productId, boolean forNow, String source) {
        startPurchase(productId, "subs", new BaseActivity.PurchaseCallback() {
            @Override
            public void onSuccess(JSONArray purchases) {
                verifyPurchases(purchases, isSuccess -> handleResult(forNow, isSuccess),
                        NavigationActivity.this);
            }

            @Override
            public void onCancelled() {
                if (getBillingManager() != null) {
                    getBillingManager().endConnection();
                }
            }

            @Override
            public void onFailure() {

            }

            private void handleResult(boolean forNow, boolean isSuccess) {
                getBillingManager().endConnection();
                dismissProgressDialog();
                dismissDialogs(getSupportFragmentManager());
                if (forNow) {
                    bottomNavigation.findViewById(R.id.navigation_coach_id)
                            .performClick();
                }
            }
        }, source);
    }

    /**
     * Buys the plan's product and, once verified, moves to the matching tab: unless a tool is
     * being continued, coach purchases go to position 1 and others to 2. The shown page then gets
     * its visibility hint, with the coach token cleared on the coach tab, and a continued tool
     * restarts through onStartTool. Example: isCoach true and no tool to continue selects tab 1
     * and clears COACH_TOKEN.
     */
    @Override
    public void showPlanConfirmation(PlanDetailsModel model, String source, boolean shouldContinueTool, boolean isCoach) {
        startPurchase(model.getProductId(), model.getItemType(), new BaseActivity.PurchaseCallback() {
            private void handleResult(boolean continueTool, boolean coach, boolean isSuccess) {
                getBillingManager().endConnection();
                if (isSuccess) {
                    dismissProgressDialog();
                    if (viewPager != null) {
                        if (!continueTool) {
                            viewPager.setCurrentItem(coach ? 1 : 2);
                        }
                        int selectedTab = viewPager.getCurrentItem();
                        if (selectedTab == 1) {
                            ContentPreference.getInstance()
                                    .putString(ContentPreference.PreferenceKey.COACH_TOKEN, null);
                            Fragment coachFragment = pagerAdapter.getFragmentAt(1);
                            if (coachFragment != null) {
                                coachFragment.setUserVisibleHint(true);
                            }
                        } else if (selectedTab == 2) {
                            Fragment toolFragment = pagerAdapter.getFragmentAt(2);
                            if (toolFragment != null) {
                                toolFragment.setUserVisibleHint(true);
                            }
                        }
                        if (continueTool) {
                            onStartTool();
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {
                if (getBillingManager() != null) {
                    getBillingManager().endConnection();
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(JSONArray purchases) {
                verifyPurchases(purchases,
                        isSuccess -> handleResult(shouldContinueTool, isCoach, isSuccess),
                        NavigationActivity.this);
            }
        }, source);
    }

    /**
     * Switches tabs by clicking the bar item so onTabSelected's rules and logging apply; positions
     * outside 0 to 3 are ignored, and so is any call made before setup.
     */
    public void selectTab(int tabId) {
        if (bottomNavigation == null || viewPager == null) {
            return;
        }

        switch (tabId) {
            case 0:
                bottomNavigation.findViewById(R.id.navigation_home_id).performClick();
                break;
            case 1:
                bottomNavigation.findViewById(R.id.navigation_coach_id).performClick();
                break;
            case 2:
                bottomNavigation.findViewById(R.id.navigation_tools_id).performClick();
                break;
            case 3:
                bottomNavigation.findViewById(R.id.navigation_journey_id).performClick();
                break;
        }
    }

    /**
     * Moves to a tab while recording the source; index -1 reselects the current tab. Example:
     * showPlanError(2, FEED) sets the pager to 2, sets ignoreTabSelect and clicks the tools item;
     * onTabSelected clears the flag and leaves tabSource as FEED.
     */
    @Override
    public void showPlanError(int index, String source) {
        if (viewPager == null) {
            return;
        }
        tabSource = source;
        ignoreTabSelect = true;
        if (index == -1) {
            selectTab(viewPager.getCurrentItem());
        } else {
            viewPager.setCurrentItem(index);
            selectTab(index);
        }
    }

    void openToolsTab() {
        viewPager.setCurrentItem(2);
        toolbar.setTitle(R.string.tools);
    }

    /**
     * Handles only book_session and open_uri; other actions are ignored. book_session posts a home
     * refresh, shows the subscription toast, routes the screen and rebuilds the pager.
     */
    private void handleCtaAction(Cta cta) {
        if (cta == null || TextUtils.isEmpty(cta.getAction())) {
            return;
        }

        switch (cta.getAction()) {
            case "book_session":
                ChatApplication.logEventName("FEED_CTA_CLICKED");
                EventBus.getDefault().post(new RefreshEvent("Refresh " +
                        "HomeScreen Data"));
                Toast.makeText(getApplicationContext(), "Your subscription is active",
                        Toast.LENGTH_SHORT).show();
                routeScreen(null, cta.getAction(), null);
                pagerAdapter.notifyDataSetChanged();
                break;
            case "open_uri":
                if ((cta.getUri().contains("youtube") &&
                        (!cta.getUri().contains("img.youtube.com")))) {
                    startActivity(AppUtils.getYoutubeIntent(getPackageManager(),
                            cta.getUri()));
                } else {
                    AppUtils.openDeepLink(this, cta.getUri());
                }
                break;

        }
    }

    /**
     * Runs 100 ms after a result for 3432, 432 or 653: posts a home refresh, refetches popups, and
     * fetches the session_end feedback popup when the result bundle reports BACK_PRESSED.
     */
    private void handleResultIntent(Intent data) {
        EventBus.getDefault().post(new RefreshEvent("Refresh HomeScreen Data"));
        InAppManager.getInstance().fetchPopups((bundle, isSuccess) -> logInAppFetchFailed((Bundle) bundle, isSuccess));
        if (data != null) {
            Bundle bundle = data.getBundleExtra("result");
            if (bundle != null && bundle.containsKey("BACK_PRESSED")) {
                fetchFeedbackInApp("session_end", "WS");
            }
        }
    }

    private static void logInAppFetchFailed(Bundle bundle, boolean isSuccess) {
        if (!isSuccess) {
            ChatApplication.trackEvent(new Event("IN_APP_FETCH_FAILED",
                    bundle));
        }
    }

    /**
     * Dispatches results by request code. The coach chat result (431) returns early and skips the
     * tab handling below. A tab_index may come from the top-level extras or from a result bundle;
     * both lead to showPlanError, with CHANNEL as the source or DEFAULT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode ==
                RESULT_CANCELED) {
            ChatApplication.logEventName("user_canceled_update");
        }

        if (RESULT_OK == resultCode && requestCode == 432) {
            if (data != null && data.hasExtra("chat_option")) {
                logChatOption((ChatModel.Option) data.getSerializableExtra("chat_option"));
            }
        }

        if (requestCode == 2324 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getAction())
                    && data.getAction().equals("COACH_INBOX")) {
                onDataRefresh();
            }
        } else if (requestCode == 7583 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 431) {
            fetchFeedbackInApp("coach_chat_closed", "TS");
            if (pagerAdapter == null) {
                return;
            }
            Fragment coachFragment = pagerAdapter.getFragmentAt(1);
            if (coachFragment instanceof CoachFragment) {
                ((CoachFragment) coachFragment).setSyncEnabled(true);
            }
            return;
        }
        String channel = "DEFAULT";

        if (data != null && data.getExtras() != null && data.getExtras().containsKey("tab_index")) {

            if (data.getExtras().containsKey("CHANNEL")) {
                channel = data.getExtras().getString("CHANNEL");
            }
            showPlanError(data.getExtras().getInt("tab_index"), channel);
        }

        if (resultCode == RESULT_OK && requestCode == 5634) {
            if (settingsPresenter != null) {
                settingsPresenter.resumeMenu();
                Toast.makeText(this,
                        TranslationManager.getTranslation(this, "security_added", R.string.security_added),
                        Toast.LENGTH_SHORT).show();
                ChatApplication.logEventName("SCREEN_LOCK_ENABLE");
            }
        }

        // RESULT_OK for 4532 or 9912 closes the settings menu.
        if (resultCode == RESULT_OK && (requestCode == 4532 || requestCode == 9912)) {
            if (settingsPresenter != null) {
                settingsPresenter.closeMenu();
            }
        } else if (resultCode == RESULT_OK && (requestCode == 1089 || requestCode == 2105)) {
            // pause menu when pin is disabled
            if (settingsPresenter != null) {
                settingsPresenter.pauseMenu();
                Toast.makeText(this,
                        TranslationManager.getTranslation(this, "security_removed", R.string.security_removed),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == 6746) {
            dismissDialogs(getSupportFragmentManager());
            if (data != null) {
                if (data.hasExtra("CONTINUE_TOOL")) {
                    onStartTool();
                    pagerAdapter.getFragmentAt(2).setUserVisibleHint(true);
                } else if (data.hasExtra("FOR_NOW_ITEM")) {
                    handleForNowItem((CardsItem) data.getSerializableExtra("FOR_NOW_ITEM"));
                } else if (data.hasExtra("REFRESH_TOOLS")) {
                    startActivity(new
                            Intent(this, CelebrationActivity.class));
                    pagerAdapter.getFragmentAt(2).setUserVisibleHint(true);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 532) {
            Fragment coachFragment = pagerAdapter.getFragmentAt(1);

            if (!(coachFragment instanceof CoachFragment)) {
                return;
            }
            CoachFragment fragment = (CoachFragment) coachFragment;

            fragment.setUserVisibleHint(true);
            fragment.showBottomButton(false, false);
        }
        if (data != null) {
            final Bundle extra =
                    data.getBundleExtra("result");

            if (extra != null && extra.containsKey("tab_index")) {
                int tabIndex = extra.getInt("tab_index");
                String tabSource = "DEFAULT";

                if (extra.containsKey("CHANNEL")) {
                    tabSource = extra.getString("CHANNEL");
                }

                // For the coach tab the order is: a coach_url config selects the tab at once;
                // without it, the new conversion design sends users without access to
                // ConversionPlans; otherwise the pre-purchase dialog may open first and then the
                // tab is selected.
                if (tabIndex == 1) {
                    boolean isCoachUrlConfigAvailable = BillingManager.getAppConfig() != null
                            && BillingManager.getAppConfig().containsKey("coach_url");
                    if (isCoachUrlConfigAvailable) {
                        showPlanError(tabIndex, tabSource);
                    } else if (ContentPreference.getInstance()
                            .getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION) &&
                            !BillingManager.hasCoachAccess()) {
                        openConversionPlans(FirebaseRemoteConfig.getInstance()
                                .getString("coach_payment_mode"), false, tabSource
                                , "coach");
                    } else {
                        boolean isOpenBookCoachWebview =
                                FirebaseRemoteConfig.getInstance()
                                        .getBoolean("pre_purchase_appointment");
                        String flavourToShow =
                                ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.FLAVOUR_TO_SHOW);

                        // do not show pre purchase for the partner flavour
                        boolean isCoach =
                                !TextUtils.isEmpty(flavourToShow) ? flavourToShow.equals("partner") : false;
                        // The pre-purchase dialog needs all four: the OPEN_COACH_WEBVIEW key, the
                        // pre_purchase_appointment remote flag, a flavour other than partner, and
                        // no coach access.
                        if (extra
                                .containsKey("OPEN_COACH_WEBVIEW") && isOpenBookCoachWebview && !isCoach
                                && !BillingManager.hasCoachAccess()) {
                            openBookCoachWebview();
                        }
                        showPlanError(tabIndex, tabSource);
                    }
                } else {
                    showPlanError(tabIndex, tabSource);
                }
            }
        }

        // handleResultIntent is posted to run 100 ms later on the main thread, after this method
        // has returned.
        if (3432 == requestCode || requestCode == 432 ||
                requestCode == 653) {
            new Handler().postDelayed(() -> handleResultIntent(data), 100);
        }
    }

    /**
     * Back handling order: an open settings menu is closed; a tab other than home returns to home;
     * on home the first press shows the exit toast and may show the rate prompt, and the next
     * press exits. Example: from tools, three presses go to home, show the toast, then exit.
     */
    @Override
    public void onBackPressed() {
        if (settingsPresenter == null || viewPager == null) {
            super.onBackPressed();
            return;
        }
        if (settingsPresenter.isMenuShowing()) {
            settingsPresenter.showContent(true);
            backPressedOnce = false;
        } else if (settingsPresenter.isMenuShowing()
                && !backPressedOnce) {
            settingsPresenter.showContent(true);
            backPressedOnce = false;
        } else if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            bottomNavigation.findViewById(R.id.navigation_home_id).performClick();
            backPressedOnce = false;
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            if (!ChatApplication.useBottomSheetRating()) {
                maybeShowRateUs();
            }
            Toast.makeText(this,
                    TranslationManager.getTranslation(this, "click_back_exit",
                            R.string.click_back_exit),
                    Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
        }
    }

    /**
     * Sets the window colors, then skips all further setup when restored with an ACTIVITY key.
     * Otherwise reads the launch extras, starts translation and popup fetches, observes the view
     * models, inflates the layout with the parent hidden, and posts setupTabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.bottom_tabs_background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(null);
            getWindow().setStatusBarColor(ContextCompat
                    .getColor(this,
                            R.color.bottom_tabs_background));
        }

        if (savedInstanceState != null
                && savedInstanceState.containsKey("ACTIVITY")) {
            return;
        }

        Intent intent = getIntent();
        showAnimation =
                intent.getBooleanExtra("animationScreen", false);

        // One extra sets both flags: during onboarding the lock screen is held back and the
        // subscription sync is forced.
        forceSubscriptionSync = onboardingFlag = getIntent().getBooleanExtra("ONBOARDING", false);
        boolean actionOnly = getIntent().getBooleanExtra("IMMEDIATE", false);

        // An IMMEDIATE launch with a non-null ACTION runs that action at once, with ONBOARDING as
        // the source label and an empty link, and sets actionHandled so the replayed launch URI
        // does not repeat it.
        if (actionOnly) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ACTION") && getIntent().getExtras().getString("ACTION") != null) {
                handleDeepLinkAction(getIntent().getExtras().getString("ACTION"), "ONBOARDING", "", null, null);
                actionHandled = true;
            }
        } else {
            actionHandled = false;
        }

        TranslationManager.fetchTranslations(ContentPreference
                .getInstance().getString(ContentPreference.PreferenceKey.LANGUAGE));

        // A type extra is routed to its screen right away, before the tabs exist.
        if (getIntent().getExtras() != null && getIntent()
                .getExtras().containsKey("type") && getIntent().getExtras().getString("type") != null) {
            routeScreen(null, getIntent().getExtras().getString("type"), null);
        }

        InAppManager.getInstance().fetchPopups((bundle, isSuccess) -> logInAppFetchFailure((Bundle) bundle, isSuccess));

        NotificationViewModel model = new
                ViewModelProvider(this).get(NotificationViewModel.class);
        model.getLocalNotification().observe(this, notification -> showLocalNotification((LocalNotification) notification));
        viewModel = new ViewModelProvider(this)
                .get(OnboardingViewModel.class);

        if (!NetworkChecker.isNetworkConnected(this)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.connection_disabled),
                    Toast.LENGTH_LONG).show();
        }

        // build static shortcuts
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutHelper.addShortcuts(this, ShortcutHelper.ShortcutMap.SOS, ShortcutHelper.ShortcutMap.COACH);
        }
        // inflate views
        DataBindingUtil.setContentView(this,
                R.layout.main_activity_bottom);
        viewPager = findViewById(R.id.frmHomeContainer);
        toolbar = findViewById(R.id.coach_toolbar_collapse);
        CollapsingToolbarLayout toolbarLayout =
                findViewById(R.id.coach_collapse_toolbar_layout);
        toolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        toolbarLayout.setExpandedTitleTextAppearance(R.style.expandedToolbar);

        bottomNavigation =
                findViewById(R.id.bottomNavigation);
        final View parent = findViewById(R.id.parent);
        parent.setVisibility(View.INVISIBLE);

        boolean isDeep = getIntent().getData() != null && getIntent().getData().getScheme() != null &&
                getIntent().getData().getScheme().equals("wysabuddy");

        // deep links wait longer before the tabs are set up
        long delay = isDeep ? 2000L : 500L;
        new Handler().postDelayed(() -> setupTabs(parent), delay);

        if (ChatApplication.useBottomSheetRating())
            maybeShowRateUs();

    }

    @Override
    protected void onDestroy() {
        // The socket is disconnected and its instance cleared unless this instance's runtime class
        // is CoachChatActivity.
        if (!className.equals(CoachChatActivity.class.getName())) {
            SocketManager.getInstance().disconnect();
            SocketManager.clearInstance();
        }
        super.onDestroy();
    }

    /**
     * Routes a new or replayed intent by the first matching extra, in this order: index, coach,
     * REFRESH_TOOLS, trigger_bot, questionId, the intent's data URI, then an action of
     * trigger-bot. Any open category tool pack dialog is removed first.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        removeFragment(getSupportFragmentManager(), "category_toolpack");
        Bundle extras = intent.getExtras();

        if (bottomNavigation != null) {
            coachTabView = bottomNavigation.findViewById(R.id.navigation_coach_id);
        }

        // An index selects that tab, and a CHANNEL extra becomes the tab source. Example: index 2
        // with CHANNEL push selects tools with source push.
        if (extras != null && extras.containsKey("index")) {

            if (extras.containsKey("CHANNEL")) {
                tabSource = extras.getString("CHANNEL");
                ignoreTabSelect = true;
            }

            selectTab(extras.getInt("index"));

        } else if (extras != null && extras.containsKey("coach")) {

            tabSource = "NOTIFICATION";
            ignoreTabSelect = true;

            // Users with coach access or coach chat enabled go to the coach chat; the rest get the
            // conversion plans with IS_FROM_URI as the opening label.
            if (BillingManager.hasCoachAccess() || BillingManager.isCoachChatEnabled()) { // Paid
                onDataRefresh();
            } else if (!BillingManager.hasCoachAccess()) {
                openConversionPlans(FirebaseRemoteConfig.getInstance()
                        .getString("coach_payment_mode"), false, "is_from_uri".toUpperCase(),
                        "coach");
            } else {
                if (coachTabView != null) {
                    coachTabView.performClick();
                    extras.remove("coach");
                    getIntent().removeExtra("coach");
                }
            }

        } else if (extras != null && extras.containsKey("REFRESH_TOOLS")) {
            showPlanError(2, "FEED");
            extras.remove("REFRESH_TOOLS");
            getIntent().removeExtra("REFRESH_TOOLS");
        } else if (extras != null && extras.containsKey("trigger_bot")) {
            openWysaChat(extras);
        } else if (extras != null && extras.containsKey("questionId")) {
            openWysaChat(extras);
        } else if (intent.getData() != null) {
            handleUri(intent.getData());
        } else if (extras != null && extras.containsKey("action")) {
            String action =
                    extras.getString("action");

            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "trigger-bot":
                    openWysaChat(extras);
                    break;
            }
        }
    }

    /**
     * Routes a URI by its first path segment, or by its host when there is none. Example: host
     * coach with query coach_payment_mode=upgrade_x gives param coach and logs PATH as
     * coach?coach_payment_mode=upgrade_x. Unknown params fall to handleDeepLinkAction with the
     * full URI as label and link, unless actionHandled is set.
     */
    private void handleUri(Uri uri) {

        String action = uri.getHost();
        List<String> params = uri.getPathSegments();
        String param =
                params.size() > 0 && params.get(0) != null ? params.get(0) : action;
        if (TextUtils.isEmpty(param)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("URI", uri.toString());

        String deepLinkUri = param;
        String uriQuery = uri.getQuery();

        if (!TextUtils.isEmpty(uriQuery)) {
            deepLinkUri = deepLinkUri + "?" + uriQuery;
        }
        bundle.putString("PATH", deepLinkUri);
        ChatApplication.trackEvent(new Event("URI_TRIGGERED", bundle));

        switch (param) {
            case "settings":
                if (uri.getQuery() != null && uri.getQuery().contains("option")) {
                    String openOption = uri.getQueryParameter("option");
                    if (settingsPresenter != null) {
                        settingsPresenter.openMenuSection(openOption);
                    }
                }
                break;
            case "tools":
                if (uri.getQuery() != null) {

                    if (uri.getQuery().contains("toolpack_id")) {
                        ToolPackModel.ToolPackBaseModel toolPackModel = new
                                ToolPackModel.ToolPackBaseModel();
                        toolPackModel.setToolPackId(uri.getQueryParameter("toolpack_id"));

                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("TOOL_PACK_BASE_MODEL", toolPackModel);
                        Intent intent = new Intent(NavigationActivity.this, ToolsActivity.class);
                        intent.putExtra("model", bundle1);
                        startActivityForResult(intent, 432);
                    } else {
                        String groupId = uri.getQueryParameter("groupId");

                        if (!TextUtils.isEmpty(groupId)) {
                            CategoryToolPackFragment categoryFragment = new CategoryToolPackFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("groupId", groupId);
                            categoryFragment.setArguments(bundle1);
                            categoryFragment
                                    .showDialog(getSupportFragmentManager().beginTransaction(), "category_toolpack");
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }

                    }

                }
                break;
            // A coach_payment_mode value is posted as a SessionMemoryEvent and kept as the
            // channel. Order: a coach_url config opens the page; the new conversion design without
            // access opens the plans, marked as from a URI only when a channel was given; coach
            // chat enabled opens the chat; otherwise a channel containing upgrade opens the plans,
            // else the coach item is clicked and open_appointment=true also opens the pre-purchase
            // dialog.
            case "coach":
                tabSource = "URI-" + uri.toString();
                ignoreTabSelect = true;
                String channel = null;
                if (uri.getQuery() != null && uri.getQuery().contains("coach_payment_mode")) {
                    Logger.log("SessionMemory",
                            "query is " + uri.getQuery());
                    Map eventMap = new HashMap();
                    channel = uri.getQueryParameter("coach_payment_mode");
                    eventMap.put("coach_payment_mode", channel);
                    SessionMemoryEvent sessionMemoryEvent =
                            new SessionMemoryEvent(eventMap);
                    EventBus.getDefault().post(sessionMemoryEvent);
                }

                if (BillingManager.getAppConfig() != null
                        && BillingManager.getAppConfig().containsKey("coach_url")) {
                    openCoachTab();
                } else if (ContentPreference.getInstance()
                        .getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION) &&
                        !BillingManager.hasCoachAccess()) {
                    if (TextUtils.isEmpty(channel)) {
                        openConversionPlans(FirebaseRemoteConfig.getInstance()
                                .getString("coach_payment_mode"), false,
                                "is_from_uri".toUpperCase(), "coach");
                    } else {
                        openConversionPlans(channel, true
                                , "is_from_uri".toUpperCase(), "coach");
                    }
                } else if (BillingManager.isCoachChatEnabled()) {
                    onDataRefresh();
                } else {
                    if (!TextUtils.isEmpty(channel) && channel.contains("upgrade")) {
                        openConversionPlans(channel, true
                                , "is_from_uri".toUpperCase(), "coach");
                    } else {
                        if (coachTabView != null) {
                            coachTabView.performClick();

                            if (uri.getQuery() != null && uri.getQuery().contains("open_appointment")) {

                                if (!"true".equalsIgnoreCase(uri.getQueryParameter("open_appointment"))) {
                                    return;
                                }

                                openBookCoachWebview();

                            }
                        }
                    }
                }

                break;
            case "faq":
                if (uri.getQuery() != null &&
                        uri.getQuery().contains("page")) {
                    String page =
                            uri.getQueryParameter("page");
                    Intent policyIntent =
                            new Intent(NavigationActivity.this, PrivacyAndTermsActivity.class
                            );
                    policyIntent.putExtra("QUERY", page);
                    startActivity(policyIntent);
                }
                break;
            case "premium_screen":
                onPlanAction(uri.getQuery() != null && uri.getQuery().contains("tool_payment_mode")
                        ? uri.getQueryParameter("tool_payment_mode") : null);
                break;
            // Needs a non-empty product_id; a channel parameter replaces the deeplink source, and
            // a product id containing coach ends on the coach tab.
            case "initiate_payment":
                if (uri.getQuery() != null && uri.getQuery().contains("product_id")) {
                    String productId = uri.getQueryParameter("product_id");
                    if (TextUtils.isEmpty(productId)) {
                        return;
                    }
                    String source = "deeplink";
                    if (uri.getQuery().contains("channel")) {
                        source = uri.getQueryParameter("channel");
                    }
                    openPaymentFlow(productId, productId.contains("coach"), source);
                }

                break;
            case "secure_webview":
            case "open_secure_webview":
                if (uri.getQuery() != null && uri.getQuery().contains("host_type")) {
                    String hostType = uri.getQueryParameter("host_type");
                    String tokenType = uri.getQueryParameter("token_type");
                    String uriPath = uri.getQueryParameter("uri");
                    AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(hostType, uriPath),
                            getSupportFragmentManager(), tokenType, true);
                }
                break;
            default:
                if (!actionHandled) {
                    handleDeepLinkAction(param, uri.toString(), uri.toString(),
                            null, null);
                }
                break;
        }
    }

    /**
     * Consumes pendingUri. A referrer path with a stored non-empty referrer code redeems it and
     * refreshes the bar titles; a referrer path without a stored code, and any other path, goes
     * through handleUri. The field is cleared afterwards unless it was empty.
     */
    private void openPinScreenIfNeeded() {
        if (TextUtils.isEmpty(pendingUri)) {
            return;
        }
        Uri uri = Uri.parse(pendingUri);
        if (uri.getPath() != null && uri.getPath().equals("referrer")) {
            if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER_CODE)) {
                String referrerCode =
                        ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE);
                if (!TextUtils.isEmpty(referrerCode)) {
                    redeemAccessCode(referrerCode, result -> onSubscriptionRefresh((Boolean) result));
                }
            } else {
                handleUri(uri);
            }
        } else {
            handleUri(uri);
        }
        pendingUri = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the billing connection that loadBannerConfig opens on each resume.
        getBillingManager().endConnection();
    }

    @Override
    protected void onResume() {
        // Cancels all of the app's notifications when the screen comes back, then reloads billing
        // state and reapplies the language.
        super.onResume();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        loadBannerConfig();
        applyLanguagePreference();
    }

    /**
     * A referral event handles pendingUri on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void promiseTrigger(ReferralEvent event) {
        openPinScreenIfNeeded();
    }

    /**
     * After a subscription change, users who have not finished onboarding leave this screen: an
     * onboarding screen type from app config is routed to when neither the slider nor the
     * build-space step is done; otherwise, with build space not seen, ActivityBuildSpace starts in
     * a cleared task. Users who have seen build space stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscriptionChanged(SubscriptionEvent event) {
        boolean onboardingCompleted = ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN);
        boolean isOnbSliderCompleted = ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED);
        Object obj = BillingManager.getAppConfig().get("onboarding_screen_type");

        if (!isOnbSliderCompleted && !onboardingCompleted && obj != null &&
                !TextUtils.isEmpty((String) obj)) {
            routeScreen(null, (String) obj, null);
            finish();
        } else if (!onboardingCompleted) {
            Intent intent = new Intent(this, ActivityBuildSpace.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

    }

    private void openConversionPlansDeprecatedGuard() {
    }

    /**
     * Registers for EventBus and runs the startup chain in order: the token refresh on an io
     * thread, then the rate prompt check and subscription sync on the main thread, then instant
     * popups. An error in any step ends the chain without a message and skips the popups.
     * pendingUri is handled right away, without waiting for the chain.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        io.reactivex.Completable
                .fromAction(AppUtils::refreshFcmTokenIfStale)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .andThen(io.reactivex.Completable.fromAction(this::checkRateUsPrompt)
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
                .andThen(io.reactivex.Completable.fromAction(this::syncSubscriptions)
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onComplete() {
                        // fetch popup messages
                        InAppManager.getInstance().triggerPopups("instant");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
        openPinScreenIfNeeded();

    }

    /**
     * Consumes each restored product id, discarding each consume result, then runs the base
     * class's onPurchaseDone.
     */
    @Override
    public void onPurchasesRestored(List list) {
        for (Object sku : list) {
            getBillingManager()
                    .consumePurchase((String) sku, NavigationActivity::ignoreBillingResult2);
        }
        onPurchaseDone();
    }

    /**
     * Shown only while the app is visible; the snackbar is anchored above the bar and its Install
     * action completes the update.
     */
    public void showUpdateSnackbar(AppUpdateManager manager) {
        if (ChatApplication.fromActivity(this).isAppVisible()) {
            Snackbar snackbar =
                    Snackbar.make(bottomNavigation, "New app is ready!",
                            -2);
            snackbar.setAnchorView(bottomNavigation);
            snackbar
                    .setAction("Install",
                            v -> NavigationActivity.completeUpdate(manager, v));
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
    }

    @Override
    protected void onStop() {
        // Unregistering here means events posted while stopped, such as a CloseEvent, are not
        // delivered to this activity.
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Supplies the four pages. Titles are computed first and each page's fragment is picked by
     * matching its title, so a config change needs notifyDataSetChanged to rebuild them. Created
     * fragments are remembered per position through weak references for getFragmentAt.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private Map cachedConfig;
        String indent = "    ";
        /**
         * Defaults come from translations; refreshTitles replaces them with config titles padded
         * by four spaces on each side.
         */
        String tabTitle = TranslationManager.getTranslation(NavigationActivity.this, "home_tab", R.string.home_tab);
        // For coach tab
        String coachTabTitle = TranslationManager.getTranslation(NavigationActivity.this, "coach_tab", R.string.coach_tab);
        String journalTabTitle = TranslationManager.getTranslation(NavigationActivity.this, "self_care_tab", R.string.self_care_tab);
        String journeyTabTitle = TranslationManager.getTranslation(NavigationActivity.this, "journal_tab", R.string.journal_tab);
        /**
         * Maps a position to a WeakReference of the fragment last instantiated there;
         * getFragmentAt returns null for positions never created or already collected.
         */
        SparseArray fragmentRefs = new SparseArray<>();
        List tabTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
            refreshTitles();
        }

        /**
         * Rebuilds the four titles in page order. The app config is cached only when non-null, so
         * a later null keeps the previous one. Tab config keys map home to position 0, coach to 1,
         * tools to 2 and journal to 3. Example: a coach entry titled Coach gives four spaces,
         * Coach, four spaces.
         */
        private void refreshTitles() {
            ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.FLAVOUR_TO_SHOW);
            tabTitles.clear();
            if (BillingManager.getAppConfig() != null) {
                cachedConfig = BillingManager.getAppConfig();
            }

            Map tabs = BillingManager.getTabConfig();
            if (tabs != null) {
                if (tabs.containsKey("home")) {
                    tabTitle =
                            String.format("%s%s%s", indent,
                                    ((BaseModel) BillingManager.getTabConfig().get("home")).getTitle(),
                                    indent);
                }

                if (tabs.containsKey("coach")) {
                    coachTabTitle =
                            String.format("%s%s%s", indent,
                                    ((BaseModel) BillingManager.getTabConfig().get("coach")).getTitle(),
                                    indent);
                }

                if (tabs.containsKey("tools")) {
                    journalTabTitle =
                            String.format("%s%s%s", indent,
                                    ((BaseModel) BillingManager.getTabConfig().get("tools")).getTitle(),
                                    indent);
                }

                if (tabs.containsKey("journal")) {
                    journeyTabTitle =
                            String.format("%s%s%s", indent, ((BaseModel)
                                    BillingManager.getTabConfig().get("journal")).getTitle(), indent);
                }
            }

            tabTitles.add(tabTitle);
            tabTitles.add(coachTabTitle);
            tabTitles.add(journalTabTitle);
            tabTitles.add(journeyTabTitle);
        }

        @Override
        public int getCount() {
            // Always 4, since refreshTitles adds one title per page after clearing the list.
            return tabTitles.size();
        }

        // Page positions are always treated as changed
        @Override
        public int getItemPosition(Object object) {
            // Returning -2 for every page makes each notifyDataSetChanged drop and recreate all
            // pages through getItem, which picks up changed titles or a changed coach_url.
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) tabTitles.get(position);
        }

        Fragment getFragmentAt(int position) {
            WeakReference wr =
                    (WeakReference) fragmentRefs.get(position);
            if (wr != null) {
                return (Fragment) wr
                        .get();
            } else {
                return null;
            }
        }

        /**
         * Picks the fragment by comparing the page title with each title field; with equal titles
         * the first matching branch wins. The coach page becomes a web view when the cached config
         * has coach_url: the URL is used as it is when IS_DAY is stored and false, otherwise
         * /?mode=day is appended. The trimmed coach title goes to the web view.
         */
        @Override
        public Fragment getItem(int position) {
            String title = (String) tabTitles.get(position);
            Fragment fragment;
            // Show coach tab as webview if webview url exists
            if (title.equals(tabTitle)) {
                fragment = new HomeFragment();
            } else if (title.equals(coachTabTitle) && cachedConfig != null &&
                    cachedConfig.containsKey("coach_url")) {
                if (ContentPreference.getInstance()
                        .contains(ContentPreference.PreferenceKey.IS_DAY)
                        && !ContentPreference.getInstance()
                        .getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
                    fragment = WebViewFragment.newInstance((String) cachedConfig.get("coach_url"),
                            (String) cachedConfig.get("type"), coachTabTitle.trim());
                } else {
                    fragment =
                            WebViewFragment.newInstance((String) cachedConfig.get("coach_url") +
                                            "/?mode=day",
                                    (String) cachedConfig.get("type"), coachTabTitle.trim());
                }
            } else if (title.equals(coachTabTitle)) {
                fragment = new CoachFragment();
            } else if (title.equals(journalTabTitle)) {
                fragment = ToolPackFragment.newInstance(false);
            } else if (title.equals(journeyTabTitle)) {
                fragment = JourneyFragment.newInstance();
            } else {
                fragment = JourneyFragment.newInstance();
            }
            return fragment;
        }

        /**
         * Records every fragment the base class returns, new or reused, so getFragmentAt can reach
         * it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment frag = (Fragment) super.instantiateItem(container, position);
            fragmentRefs
                    .put(position, new WeakReference<>(frag));
            return frag;
        }

        // No state is saved for the pages
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void notifyDataSetChanged() {
            refreshTitles();
            super.notifyDataSetChanged();
        }

    }
}

/*
 * Runs a splash screen that plays a remotely loaded Lottie breathing animation, cycles translated
 * messages, sets up billing and then routes to the next screen. onCreate builds the messages and
 * calls ensureLoggedIn, which either starts the animation or shows a retry snackbar when offline.
 * startSplashAnimation starts a 2.5 s timeout, the Lottie fetch, a message countdown and billing
 * setup. The timeout, a Lottie failure, the skip text and the countdown end all lead to
 * finishSplash. finishSplash stops the timers and calls openNextScreen, whose target depends on
 * billingReady and useGpScreen, both set by billing callbacks.
 */
package bot.touchkin.ui.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.uk.ActivityGpScreen;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.ui.onboarding.v2.ActivityBuildSpace;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;

import events.BillingReadyEvent;
import inapp.wysa.InAppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import billing.PlayBillingManager;

public class ActivityAnimationSplash extends OnboardingBaseActivity {

    /**
     * Created in startSplashAnimation and nulled by finishSplash; onDestroy also cancels it so no
     * tick runs after the screen is gone.
     */
    CountDownTimer countDownTimer;
    LottieAnimationView lottieView;
    /**
     * Index of the next message to show; it is reset to 0 each time the animation starts.
     */
    int currentIndex = 0;
    /**
     * Message texts read back as CharSequence; their count sets the countdown length at 5 s each.
     */
    List messages = new ArrayList();
    private TextView textView;
    private TextView skipText;
    /**
     * Set when the Lottie composition arrives; the 2.5 s timeout only ends the splash while this
     * is still false.
     */
    private boolean animationLoaded = false;
    /**
     * Set on completion in consumePurchases; openNextScreen applies onboarding-type and
     * build-space routing only when it is true.
     */
    private boolean billingReady = false;
    /**
     * Set from the purchases JSON; when true, the default target becomes ActivityGpScreen instead
     * of NavigationActivity.
     */
    private boolean useGpScreen;
    /**
     * Holds the timeout callback; finishSplash removes every callback on it.
     */
    Handler handler;

    private void startSplashAnimation() {
        skipText.setVisibility(View.VISIBLE);
        handler = new Handler();
        // If the animation has not loaded within 2500 ms, the splash ends early. Once it loads,
        // only the countdown, the skip text or a finish from elsewhere ends it.
        handler.postDelayed(this::onSplashTimeout, 2500);
        com.airbnb.lottie.LottieCompositionFactory.fromUrl(this, "https://cdn.app.example/assets/animation/splash_screen/breathing.json")
                .addListener(this::onLottieLoaded)
                .addFailureListener(this::onLottieFailed);
        currentIndex = 0;
        // With the two messages added in onCreate, this is a 10 s timer ticking every 5 s. Each
        // tick shows the next message and fades the text in and back out (repeat 1, reverse mode,
        // 2 s), then hides it.
        countDownTimer = new CountDownTimer(messages.size() * 5000L, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Guards the index: a tick after the last message leaves the previous text in
                // place, but it is still faded again.
                if (currentIndex < messages.size()) {
                    textView.setText((CharSequence) messages.get(currentIndex));
                }
                currentIndex++;
                textView.setVisibility(View.VISIBLE);

                YoYo.with(Techniques.FadeIn).repeat(1).repeatMode(2).duration(2000)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                textView.setVisibility(View.GONE);
                            }
                        }).playOn(textView);
            }

            @Override
            public void onFinish() {
                // Fades the whole screen out over 1 s, and finishSplash runs only when that fade
                // ends.
                YoYo.with(Techniques.FadeOut).duration(1000).withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        findViewById(R.id.screen).setVisibility(View.INVISIBLE);
                        finishSplash();
                    }
                }).playOn(findViewById(R.id.screen));
            }
        }.start();
        // Billing setup starts at the same time as the animation, so billingReady may or may not
        // be set by the time the splash finishes.
        fetchRemoteConfig();
    }

    /**
     * Sets up the billing manager with a callback. A finished setup, a successful SKU fetch and a
     * cancellation each lead to consumePurchases, while onPurchasesJson decides the GP-screen
     * route.
     */
    private void fetchRemoteConfig() {
        initBillingManager(new PlayBillingManager.Callback() {
            @Override
            public void onSetupFinished() {
                consumePurchases();
            }

            @Override
            public void onError(int giveUpCount) {

            }

            @Override
            public void onSuccess(List skuDetailsList) {
                consumePurchases();
            }

            @Override
            public void onCancelled() {
                // On cancellation, the connection is restarted when a manager exists, and
                // purchases are still queried.
                PlayBillingManager bm = getBillingManager();
                if (bm != null) bm.startConnection();
                consumePurchases();
            }

            @Override
            public void onPurchasesJson(JSONArray subscriptions) {
                // The route comes from the raw subscription JSON; each item BillingManager then
                // reports is consumed with its result ignored.
                useGpScreen = AppUtils.isIpaPurchase(subscriptions);
                BillingManager.with(new BillingManager.BillingCallback() {
                    @Override
                    protected void onComplete() {
                    }

                    @Override
                    public void onPurchasesFound(List subscribedITems) {
                        for (String purchased : (List<String>) subscribedITems) {
                            getBillingManager().consumePurchase(purchased, (d, s) -> {
                            });
                        }
                        onComplete();
                    }
                }).handleSubscriptions(subscriptions);
            }
        });
    }

    /**
     * Starts the splash only when a network is present. Otherwise it hides the skip text and shows
     * an indefinite snackbar whose retry calls back here, so the check repeats until the device is
     * connected.
     */
    private void ensureLoggedIn() {
        if (NetworkChecker.isNetworkConnected(this)) startSplashAnimation();
        else {
            skipText.setVisibility(View.GONE);
            Snackbar.make(findViewById(R.id.screen), TranslationManager.getTranslation(this, "login_error", R.string.login_error), Snackbar.LENGTH_INDEFINITE)
                    .setAction(TranslationManager.getTranslation(this, "retry", R.string.retry), this::retryLogin)
                    .show();
        }
    }

    private void onSplashTimeout() {
        if (!animationLoaded) {
            finishSplash();
        }
    }

    private void onLottieLoaded(com.airbnb.lottie.LottieComposition composition) {
        animationLoaded = true;
        lottieView.setComposition(composition);
        // A repeat count of -1 loops the animation indefinitely.
        lottieView.setRepeatCount(-1);
        lottieView.playAnimation();
    }

    /**
     * Logs the file name, full address, host (when it can be parsed) and a truncated reason, then
     * ends the splash at once instead of waiting for the timeout.
     */
    private void onLottieFailed(Throwable error) {
        Bundle b = new Bundle();
        b.putString("FILENAME", AppUtils.getFileNameWithoutExtension("https://cdn.app.example/assets/animation/splash_screen/breathing.json"));
        b.putString("URI", "https://cdn.app.example/assets/animation/splash_screen/breathing.json");
        if (AppUtils.getHostFromUrl("https://cdn.app.example/assets/animation/splash_screen/breathing.json") != null)
            b.putString("DOMAIN", AppUtils.getHostFromUrl("https://cdn.app.example/assets/animation/splash_screen/breathing.json"));
        b.putString("STATUS", "failure");
        b.putString("REASON", error.getLocalizedMessage() != null ? AppUtils.truncate(error.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", b));
        finishSplash();
    }

    private void retryLogin(View view) {
        ensureLoggedIn();
    }

    /**
     * Used by the offline snackbar in finishSplash, so retrying after an offline finish restarts
     * the whole animation rather than only navigating.
     */
    private void retryStart(View view) {
        ensureLoggedIn();
    }

    /**
     * Registered as the InAppManager fetch listener; it sends an event only for failed fetches,
     * carrying the given bundle.
     */
    private static void logInAppFetchFailure(Bundle b, boolean success) {
        if (success) return;
        ChatApplication.trackEvent(new AnalyticsEvents.Event("IN_APP_FETCH_FAILED", b));
    }

    @Override
    protected void continueOnboarding() {
        // Do nothing.
    }

    private void onSkipClicked(View view) {
        finishSplash();
    }

    /**
     * Queries purchases and consumes each one reported, logging each item as its consume callback
     * returns. Completion marks billing ready, and BillingReadyEvent is posted only if the
     * activity is already finishing and trial-off mode is not on.
     */
    private void consumePurchases() {
        BillingManager.with(new BillingManager.BillingCallback() {
            @Override
            protected void onComplete() {
                billingReady = true;
                if (isFinishing() && !ChatApplication.isTrialOff()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BillingReadyEvent());
                }
            }

            @Override
            public void onPurchasesFound(List consumables) {
                for (String currentPurchases : (List<String>) consumables) {
                    getBillingManager().consumePurchase(currentPurchases, (d, s) -> Logger.log("Consume", currentPurchases));
                }
                // onComplete runs as soon as the consume calls are issued, without waiting for
                // their callbacks.
                onComplete();
            }
        }).queryPurchases();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InAppManager.getInstance().setFetchListener(ActivityAnimationSplash::logInAppFetchFailure);
        NavigationActivity.tabsLoaded = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.bottom_tabs_background));
        // The background colour applies on every API level, while the status bar colour is set
        // only on API 21 and above.
        getWindow().setBackgroundDrawableResource(ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.bottom_tabs_background);
        setContentView(R.layout.activity_animation_splash);
        textView = findViewById(R.id.textview);
        skipText = findViewById(R.id.txtSkip);
        skipText.setText(TranslationManager.getTranslation(this, "skip_btn", R.string.skip_btn));
        skipText.setOnClickListener(this::onSkipClicked);
        ClipboardUtils.attach(textView);
        lottieView = findViewById(R.id.lottie_splash_animation);
        // Exactly two messages are added, which makes the countdown run 10 s.
        messages.add(TranslationManager.getTranslation(this, "take_deep_breath", R.string.take_deep_breath));
        messages.add(TranslationManager.getTranslation(this, "your_loved", R.string.your_loved));
        ensureLoggedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Several paths reach this method, so the isFinishing check turns later calls into no-ops once
     * finish has run. Cancelling the timer and clearing the handler stops the remaining paths from
     * firing, and synchronized serializes the calls.
     */
    synchronized public void finishSplash() {
        if (this.isFinishing()) return;
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        ChatApplication.logEventName("SKIP_LOADING_ANIMATION");
        if (NetworkChecker.isNetworkConnected(this)) openNextScreen();
        else {
            Snackbar.make(findViewById(R.id.screen), TranslationManager.getTranslation(this, "login_error", R.string.login_error), Snackbar.LENGTH_INDEFINITE)
                    .setAction(TranslationManager.getTranslation(this, "retry", R.string.retry), this::retryStart)
                    .show();
        }
    }

    /**
     * Starts from NavigationActivity, or ActivityGpScreen when useGpScreen is set. It forwards the
     * incoming extras, adds animationScreen (and trigger_bot when BillingManager says so) and
     * clears the task.
     */
    public void openNextScreen() {
        Intent i = new Intent(this, NavigationActivity.class);
        if (useGpScreen) i = new Intent(this, ActivityGpScreen.class);
        if ((getIntent().getExtras() != null)) i.putExtras(getIntent().getExtras());
        i.putExtra("animationScreen", true);
        if (BillingManager.shouldTriggerBot()) i.putExtra("trigger_bot", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        if (billingReady) {
            boolean isNBuildSpaceSeen = ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN);
            boolean isOnboardingCompleted = ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED);
            Object onboardingType = BillingManager.getConfig().get("onboarding_screen_type");

            // Example: billing ready, onboarding not completed, build space not seen and a
            // non-empty onboarding_screen_type hands routing to routeScreenDelayed, and i is never
            // started. With billing ready in any other case, an unseen build space opens
            // ActivityBuildSpace, and a seen one opens i as built.
            if (!isOnboardingCompleted && !isNBuildSpaceSeen && onboardingType != null && !TextUtils.isEmpty((String) onboardingType)) {
                routeScreenDelayed(null, (String) onboardingType, null);
            } else {
                if (!isNBuildSpaceSeen) {
                    i = new Intent(this, ActivityBuildSpace.class);
                    // setFlags replaces the flags, so this intent carries NEW_TASK and CLEAR_TASK
                    // but not TASK_ON_HOME, and none of the forwarded extras.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(i);
            }
        } else {
            startActivity(i);
        }
        // The transition and finish run on every route, including the routeScreenDelayed one.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}

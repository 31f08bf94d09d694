/*
 * Runs the intro screen of onboarding. onCreate applies any saved language, then fetchBrand asks
 * the server for brand settings keyed by the stored referrer and channel, and every outcome ends
 * in loadAnimation. When the Lottie load succeeds or fails, a chain of handler posts types the
 * title, plays the animation, shows the subtitle and fades in the options container. isTrialOff
 * switches the colours, the animation source and the timings. The brand reply can set the
 * language, a logo image and a variant, and the variant decides which activity clickNext opens.
 * EventBus registration lets a ReferralEvent repeat the brand fetch, and onStop finishes the
 * activity once next has been clicked.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.ChoiceScreenBinding;
import events.ReferralEvent;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ClientModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.onboarding.ContextActivity;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOnBoarding extends OnboardingBaseActivity {

    public ChoiceScreenBinding binding;
    /**
     * Carries every delayed step except one subtitle post in startIntro; onDestroy clears it.
     */
    public Handler handler = new Handler();
    /**
     * Gap in milliseconds between intro steps, also used as the fade duration.
     */
    final int animDelay = 700;
    /**
     * Set in typeTitle and read in startIntro for the typing time, so startIntro must run after
     * typeTitle.
     */
    private String titleText;

    /**
     * Set only by clickNext, so onStop finishes the activity after the user moves on, not when the
     * app is simply backgrounded.
     */
    private boolean nextClicked;
    /**
     * Stays null unless the brand reply has a non-empty variant; routeNextScreen treats null as
     * the default route.
     */
    private String variant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered before fetchBrand so a referral update during the request is still received;
        // onDestroy unregisters it.
        EventBus.getDefault().register(ActivityOnBoarding.this);
        ChatApplication.logEventName("ONBOARDING_INTRO_SCREEN_SEEN");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.white);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window feature is requested before setContentView at the end of onCreate, which
            // Android requires for requestFeature.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, !ChatApplication.isTrialOff() ? R.color.white : R.color.sleep_background));
            // The one-second ChangeBounds shared-element enter transition and the cleared exit
            // transition apply only when the trial is not off.
            if (!ChatApplication.isTrialOff()) {
                ChangeBounds changeBounds1 = new ChangeBounds();
                changeBounds1.setDuration(1000);
                getWindow().setSharedElementEnterTransition(changeBounds1);
                getWindow().setExitTransition(null);
            }

        }
        // The saved language is applied before the layout is inflated below.
        if (ContentPreference.getInstance().contains("SELECTED_LANGUAGE")) {
            AppUtils.setAppLocale(this, ContentPreference.getInstance().getString("SELECTED_LANGUAGE"));
        }
        // Public translations are fetched here only when the saved language equals "mr".
        if (ContentPreference.getInstance().contains("SELECTED_LANGUAGE") && ContentPreference.getInstance().getString("SELECTED_LANGUAGE").equals("mr")) {
            TranslationManager.fetchPublicTranslations(ContentPreference.getInstance().getString("SELECTED_LANGUAGE"));
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding);
        fetchBrand();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending posts such as typeTitle or openAskName so they do not fire after destroy.
        // The separate Handler created in startIntro is not cleared here.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Once the next screen covers this one after a click, the intro finishes; the isFinishing
        // check avoids calling finish twice.
        if (nextClicked && !isFinishing()) {
            finish();
        }
    }

    /**
     * Delivered on the main thread because fetchBrand ends by touching views. Each event reruns
     * the whole fetch and then loadAnimation, which restarts the intro chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshReferralEvent(ReferralEvent referralEvent) {

        fetchBrand();
    }

    private void fetchBrand() {

        // A null map means neither referrer nor channel is stored, so the network call is skipped
        // and the animation loads at once.
        Map<String, String> config = buildBrandParams();
        if (config != null) {
            ApiClient.getInstance().getApiServices().getBrandByLocal(config).enqueue(new Callback<ClientModel>() {
                @Override
                public void onFailure(Call<ClientModel> call, Throwable t) {

                    // Passing -1 leaves STATUS_CODE out of the logged event, because
                    // logNetworkError only adds positive codes.
                    logNetworkError(call.request().url().toString(), -1, AppUtils.truncate(t.getMessage()));
                    loadAnimation();
                }

                @Override
                public void onResponse(Call<ClientModel> call, Response<ClientModel> response) {

                    // A non-empty language triggers a translation fetch, switches the locale and
                    // saves the language under the LANGUAGE key.
                    if (response.code() == 200 && response.body() != null) {
                        if (!TextUtils.isEmpty(response.body().getLanguage())) {
                            TranslationManager.fetchPublicTranslations(response.body().getLanguage());
                            AppUtils.setAppLocale(ActivityOnBoarding.this, response.body().getLanguage());
                            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.LANGUAGE, response.body().getLanguage());
                        }
                        if (response.body().getUrl() != null) {
                            binding.closeButton.setVisibility(View.VISIBLE);
                            // The brand image URL from the reply is built into a full URL and
                            // loaded into closeButton, which becomes visible.
                            AppUtils.loadImageFromUrl(binding.closeButton, ImageBindingAdapter.buildImageUrl(response.body().getUrl()), false);
                        }
                        applyVariant(response.body());
                    } else {
                        // The error text is empty, so the event carries only the API and the
                        // status code.
                        logNetworkError(call.request().url().toString(), response.code(), "");
                    }
                    // The animation loads after both success and error replies, so a failed brand
                    // lookup never stalls the intro.
                    loadAnimation();
                }
            });
        } else {
            loadAnimation();
        }
    }

    /**
     * Returns null only when both referrer and channel are missing; a referral code alone does not
     * count. For example, a stored referrer with no channel and no code gives {referrer: value,
     * hasCode: "false"}.
     */
    private Map buildBrandParams() {

        Map<String, String> config = new HashMap<>();
        boolean referrerMissing = false;
        boolean channelMissing = false;
        if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER)) {
            config.put("referrer", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER));
        } else {
            referrerMissing = true;
        }
        if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.CHANNEL)) {
            config.put("channel", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.CHANNEL));
        } else {
            channelMissing = true;
        }
        if (referrerMissing && channelMissing) {
            return null;
        }

        if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER_CODE)) {
            config.put("hasCode", "true");
        } else {
            config.put("hasCode", "false");
        }
        return config;
    }

    /**
     * An empty variant is ignored, so a value from an earlier fetch survives a later reply without
     * one.
     */
    private void applyVariant(ClientModel clientModel) {
        if (!TextUtils.isEmpty(clientModel.getVariant())) {
            variant = clientModel.getVariant();
        }
    }

    /**
     * language_selection opens ActivityLanguageSelection, context_screen opens ContextActivity,
     * and anything else, including null, opens ActivityAskName. Each launch is posted animDelay
     * later so the 700 ms fade-outs from clickNext can finish first.
     */
    private void routeNextScreen() {
        if (!TextUtils.isEmpty(variant) && variant.equals("language_selection")) {
            handler.postDelayed(this::openLanguageSelection, animDelay);
        } else if (!TextUtils.isEmpty(variant) && variant.equals("context_screen")) {
            handler.postDelayed(this::openContextScreen, animDelay);
        } else {
            scheduleAskName();
        }
    }

    /**
     * Closes the performance trace as a success, then starts the title typing after animDelay.
     */
    private void onLottieLoaded(Trace trace, LottieComposition result) {

        binding.lottieAnimation.setComposition(result);
        trace.putAttribute("status", "success");
        trace.stop();
        handler.postDelayed(this::typeTitle, animDelay);
    }

    /**
     * The title is still typed on failure, so the intro goes on without the animation.
     */
    private void onLottieFailed(Trace trace, String url, String domain, Throwable error) {

        handler.postDelayed(this::typeTitle, animDelay);
        trace.putAttribute("status", "failure");
        // The trace keeps the raw message, while the analytics bundle below gets a truncated
        // localized one; a null message becomes an empty string in both.
        trace.putAttribute("reason", (error.getMessage() != null) ? error.getMessage() : "");
        trace.stop();

        Bundle bundle = new Bundle();
        bundle.putString("FILENAME", AppUtils.getFileNameWithoutExtension(url));
        bundle.putString("URI", url);
        if (!TextUtils.isEmpty(domain)) {
            bundle.putString("DOMAIN", domain);
        }
        bundle.putString("STATUS", "failure");
        bundle.putString("REASON", (error.getLocalizedMessage() != null) ? AppUtils.truncate(error.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", bundle));
    }

    private void openLanguageSelection() {
        startActivity(new Intent(this, ActivityLanguageSelection.class));
        overridePendingTransition(0, 0);
    }

    private void openContextScreen() {

        startActivity(new Intent(this, ContextActivity.class));
        overridePendingTransition(0, 0);
    }

    private void openAskName() {

        Intent intent = new Intent(this, ActivityAskName.class);
        // typeWriterText is paired with the transition name "title" for the scene transition into
        // ActivityAskName. overridePendingTransition(0, 0) suppresses the default window
        // animation.
        ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this
                , new Pair<>(binding.typeWriterText, "title")).toBundle());
        overridePendingTransition(0, 0);
    }

    public void scheduleAskName() {

        handler.postDelayed(this::openAskName, animDelay);
    }

    void typeTitle() {
        titleText = getString(R.string.wysa_onb_screen);
        // The 200 ms per character must match the 200 used in the delay below and in startIntro.
        binding.typeWriterText.setCharacterDelay(200);
        binding.typeWriterText.setVisibility(View.VISIBLE);
        binding.typeWriterText.animateText(getString(R.string.wysa_onb_screen));
        // For a 20-character title with the trial on, typing takes 20 × 200 = 4000 ms, so
        // startIntro is posted at 4700 ms. With the trial off it is posted with no delay and runs
        // while the title is still typing.
        handler.postDelayed(this::startIntro, ChatApplication.isTrialOff() ? 0 : (titleText.length() * 200) + animDelay);
    }

    /**
     * With the trial off, the subtitle and the logo are both posted at typing time plus animDelay,
     * which is 4700 ms for a 20-character title. Otherwise the subtitle fades in now and the logo
     * follows after 700 ms.
     */
    private void startIntro() {
        binding.lottieAnimation.playAnimation();
        if (ChatApplication.isTrialOff()) {
            // A fresh Handler, not the field, so onDestroy's removeCallbacksAndMessages does not
            // cancel this post.
            new Handler().postDelayed(this::showSubtitle, (titleText.length() * 200) + animDelay);
        } else {
            binding.footerText.setVisibility(View.VISIBLE);
            binding.footerText.setText(R.string.sub_title_splash);
            AppUtils.fadeIn(binding.footerText, animDelay);
        }
        handler.postDelayed(this::animateLogo, ChatApplication.isTrialOff() ? (titleText.length() * 200) + animDelay : animDelay);
    }

    @Override
    protected void continueOnboarding() {
        //NA
    }

    private void showSubtitle() {

        binding.footerText.setVisibility(View.VISIBLE);
        binding.footerText.setText(R.string.sub_title_splash);
        AppUtils.fadeIn(binding.footerText, animDelay);
    }

    private void animateLogo() {

        binding.optionsContainer.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.optionsContainer, animDelay);
        // When isAlwaysTrue returns false, the container bounces without end (repeat -1) in
        // three-second cycles after a 200 ms delay.
        if (!ChatApplication.isAlwaysTrue()) {
            YoYo.with(Techniques.Bounce)
                    .repeat(-1)
                    .delay(200)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .duration(3000)
                    .playOn(binding.optionsContainer);
        }
    }

    public void clickNext(View view) {

        ChatApplication.logEventName("ONBOARDING_INTRO_BUTTON_CLICKED");
        // Removing the listener stops a second tap from routing again and posting a second launch.
        view.setOnClickListener(null);
        nextClicked = true;
        AppUtils.fadeOut(binding.optionsContainer, animDelay);
        AppUtils.fadeOut(binding.footerText, animDelay);
        AppUtils.fadeOut(binding.lottieAnimation, animDelay);
        routeNextScreen();
    }

    /**
     * STATUS_CODE is added only for positive codes, and ERROR only for non-empty text.
     */
    private void logNetworkError(String api, int statusCode, String error) {
        Bundle bundle = new Bundle();
        bundle.putString("API", api);
        if (statusCode > 0)
            bundle.putString("STATUS_CODE", String.valueOf(statusCode));
        if (!TextUtils.isEmpty(error))
            bundle.putString("ERROR", error);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("NETWORK_ERROR", bundle));
    }

    void loadAnimation() {
        String uri;
        // The animation source follows isTrialOff, matching the colour and timing switches
        // elsewhere.
        if (ChatApplication.isTrialOff()) {
            uri = "https://media.app-assets.example/sleepappasset/floating_mascot2.json";
        } else
            uri = "https://cdn.app-content.example/assets/animation/onboarding_wave.json";

        /*
         * Instrument lottie-loading
         * */
        Trace trace = FirebasePerformance.getInstance().newTrace("LOTTIE_LOADING_TRACE");
        // The trace is tagged with the file name, the full URI and, when a host can be parsed, the
        // domain, so load times can be grouped by asset and host.
        trace.putAttribute("filename", AppUtils.getFileNameWithoutExtension(uri));
        trace.putAttribute("uri", uri);

        String domain = AppUtils.getHostFromUrl(uri);
        if (!TextUtils.isEmpty(domain)) {
            trace.putAttribute("domain", domain);
        }
        trace.start();

        // The composition loads asynchronously; exactly one of the two listeners then continues
        // the intro and closes the trace.
        LottieCompositionFactory.fromUrl(this, uri)
                .addListener(result -> onLottieLoaded(trace, result))
                .addFailureListener(result -> onLottieFailed(trace, uri, domain, result));
    }
}

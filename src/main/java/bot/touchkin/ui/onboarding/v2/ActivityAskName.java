/*
 * Runs the onboarding screen that asks for a nickname and then routes the user onward. onCreate
 * applies any saved language, starts a Firebase Remote Config fetch and builds the views;
 * setupViews then chains delayed fades on one Handler: description, Lottie animation, then footer.
 * Tapping next, or Done on the keyboard, stores the name and submits it through UserViewModel, and
 * the returned UserModel drives continueWithName. A successful submission posts the remote config
 * values to the backend, shows a loader and picks the next screen from trial-off mode, a saved
 * referrer code or the user model. Each submission also starts a short Play Billing session to
 * verify and consume pending purchases.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.transition.ChangeBounds;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.model.UserModel;
import bot.touchkin.model.UserViewModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.CustomTypefaceSpan;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.android.billingclient.api.BillingResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import app.accessibility.AccessibilityHelper;

import inapp.wysa.InAppManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bot.touchkin.billing.BillingManager;

import billing.PlayBillingManager;

import app.databinding.OnboardingEntryBindingBase;

import api.ApiClient;

import notifications.LocalNotificationHelper;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieComposition;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Nickname entry step of onboarding; the routing, access-code validation, loader and billing setup
 * it calls come from OnboardingBaseActivity.
 */
public class ActivityAskName extends OnboardingBaseActivity {

    /**
     * Set by loadAnimation before the download starts and read by onAnimationFailed to build its
     * analytics parameters.
     */
    private String animationUrl;
    /**
     * Optional SCREEN_NAME intent extra, passed unchanged to submitName; it stays null when the
     * extra is absent.
     */
    private String screenName;
    /**
     * Kept as a field and only appended to, so setGreeting must run once per activity instance or
     * the greeting text would repeat.
     */
    private final SpannableStringBuilder greetingText = new SpannableStringBuilder();
    private UserViewModel viewModel;

    /**
     * Created in setupViews, so every method that posts to it (showDescriptionThenLoad,
     * loadAnimation callbacks, playAnimation) depends on setupViews having run first.
     */
    private Handler handler;
    private OnboardingEntryBindingBase binding;
    /**
     * False until the remote config fetch succeeds; if the name is submitted before the fetch
     * completes, sendRemoteConfig reports false.
     */
    private boolean remoteConfigActivated;
    private FirebaseRemoteConfig remoteConfig;

    @Override
    protected void continueOnboarding() {
        // Unused
    }

    /**
     * Opens the shared terms and privacy screen; the QUERY extra "privacy" picks which document it
     * shows.
     */
    private void openPrivacy(View view) {
        ChatApplication.logEventName("ONBOARDING_PRIVACY_CLICKED");
        startActivity(new Intent(this, PrivacyAndTermsActivity.class).putExtra("QUERY", "privacy"));

    }

    /**
     * Handles the next button and is also called from the keyboard Done action, which passes the
     * next button as the view.
     */
    public void onClickName(View v) {
        // Ignores repeated taps within the base class throttle window, so one tap yields only one
        // submitName request.
        if (isThrottled()) return;

        // Trimming means input made only of spaces counts as empty and gets the toast instead of a
        // request.
        String name = binding.nicknameInput.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            // Clearing focus and hiding the keyboard before the request keeps the keyboard from
            // covering the loader shown later.
            binding.nicknameInput.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager)
                inputManager.hideSoftInputFromWindow(binding.nicknameInput.getWindowToken(), 0);
            // The name is stored locally before the server answers; saveNameAndNavigate stores it
            // again only on success.
            ContentPreference.getInstance().put(ContentPreference.PreferenceKey.USER_NAME, name);
            // Observing with this activity as owner ties the callback to its lifecycle; a null
            // UserModel means the submission failed and is handled in saveNameAndNavigate.
            viewModel.submitName(name, this, screenName).observe(this, userModel -> continueWithName(name, userModel));
        } else {
            ChatApplication.logEventName("ONBOARDING_NAME_EMPTY_MESSAGE");
            Toast.makeText(this, R.string.enter_valid_nickname, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the screen to the base class under the id "ask_name" before any layout work.
        super.trackScreenSeen("ask_name");
        ContentPreference contentPreference = ContentPreference.getInstance();
        // Applying the saved locale before setContentView makes the layout and its string
        // resources inflate in that language.
        if (contentPreference.contains("SELECTED_LANGUAGE")) {
            String languageC = contentPreference.getString("SELECTED_LANGUAGE");
            AppUtils.setAppLocale(this, languageC);
            contentPreference.put(ContentPreference.PreferenceKey.LANGUAGE, languageC);
        }
        fetchRemoteConfig(ActivityAskName::noOp);
        ChatApplication.logEventName("ONBOARDING_NAME_SCREEN_SEEN");

        // Trial-off mode uses the sleep background colour for both the window and the status bar;
        // otherwise both are white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.white);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No enter transition for the window itself; only shared elements animate in, by
            // ChangeBounds over 1000 ms.
            getWindow().setEnterTransition(null);
            ChangeBounds changeBoundsTransition = new ChangeBounds();
            changeBoundsTransition.setDuration(1000);
            getWindow().setSharedElementEnterTransition(changeBoundsTransition);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.white));
        }
        // Data binding replaces setContentView, and every view reference below goes through this
        // binding.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_ask_name);
        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SCREEN_NAME"))
            screenName = getIntent().getExtras().getString("SCREEN_NAME");
        // Runs last because it needs both the binding and the view model to be ready.
        setupViews();

    }

    private void showFooter() {
        fadeInView(binding.footerView);
    }

    /**
     * Runs on the main thread via the handler; the footer fades in 700 ms after playback starts.
     */
    private void playAnimation(LottieComposition composition) {
        binding.animationView.setVisibility(View.VISIBLE);
        binding.animationView.setComposition(composition);
        binding.animationView.playAnimation();
        handler.postDelayed(this::showFooter, 700);
    }

    /**
     * Success listener for the Lottie download; waits another 700 ms so the container fade from
     * loadAnimation can finish first.
     */
    private void scheduleAnimation(LottieComposition composition) {
        handler.postDelayed(() -> playAnimation(composition), 700);
    }

    /**
     * On a download failure the footer still appears, at once instead of after the animation, so
     * the user can go on without it.
     */
    private void onAnimationFailed(Throwable error) {
        fadeInView(binding.footerView);
       final Bundle params = new Bundle();
        params.putString("FILENAME", AppUtils.getFileNameWithoutExtension(animationUrl));
        params.putString("URI", animationUrl);
        if (AppUtils.getHostFromUrl(animationUrl) != null) {
            params.putString("DOMAIN", AppUtils.getHostFromUrl(animationUrl));
        }
        params.putString("STATUS", "failure");
        // The reason is truncated by AppUtils, or left empty when the error has no message.
        params.putString("REASON", error.getLocalizedMessage() != null ? AppUtils.truncate(error.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", params));
    }

    /**
     * Third step of the chain: the container fades in while the composition loads asynchronously,
     * and one of the two listeners below then takes over.
     */
    private void loadAnimation() {
        binding.animationContainer.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.animationContainer, 700);
        // Trial-off mode loads the sleep variant of the nickname animation; the URL is kept in the
        // field for failure reporting.
        animationUrl = ChatApplication.isTrialOff() ? "https://cdn.example/assets/animation/sleep_onboarding_nickname.json" : "https://cdn.example/assets/animation/onboarding_nickname.json";
        LottieCompositionFactory.fromUrl(this, animationUrl)
                .addListener(this::scheduleAnimation)
                .addFailureListener(this::onAnimationFailed);
    }

    /**
     * Second step of the intro chain, which setupViews starts after 1500 ms: the description fades
     * in over 700 ms, then the animation load begins. The footer therefore appears about 4.3 s
     * after setup when loading is instant (1500 + 700 + 700 + 700 + 700).
     */
    private void showDescriptionThenLoad() {
        binding.descriptionText.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.descriptionText, 700);
        handler.postDelayed(this::loadAnimation, 700);
    }

    private void setupViews() {
        final TextView termsTv = binding.termsText;
        final TextView policyTv = binding.policyText;

        // Each label goes through TranslationManager with a bundled string resource as fallback.
        binding.agreementText.setText(TranslationManager.getTranslation(this, "agreement_terms", R.string.agreement_terms));
        binding.andText.setText(TranslationManager.getTranslation(this, "and_string", R.string.and_string));

        // The extra closing text is shown only for Hindi, Hinglish or Marathi, but its text is set
        // in every case.
        if (ChatApplication.isHindi() || ChatApplication.isHindiEnglish() || ChatApplication.isMarathi()) {
            binding.askNameEndText.setVisibility(View.VISIBLE);
        }
        binding.askNameEndText.setText(TranslationManager.getTranslation(this, "ask_name_end_tv", R.string.ask_name_end_tv));
        ContentPreference contentPreference = ContentPreference.getInstance();
        // The HTML for the terms and policy links is chosen in order: the hi_en language selection
        // first, then the legacy flow, then the default strings.
        if (contentPreference.contains("SELECTED_LANGUAGE") && contentPreference.getString("SELECTED_LANGUAGE").equals("hi_en")) {
            termsTv.setText(Html.fromHtml(TranslationManager.getTranslation(this, "hin_html_terms", R.string.hin_html_terms)));
            policyTv.setText(Html.fromHtml(TranslationManager.getTranslation(this, "hin_html_policy", R.string.hin_html_policy)));
        } else if (ChatApplication.isLegacyFlow()) {
            termsTv.setText(Html.fromHtml(TranslationManager.getTranslation(this, "in_html_terms", R.string.in_html_terms)));
            policyTv.setText(Html.fromHtml(TranslationManager.getTranslation(this, "in_html_policy", R.string.in_html_policy)));
        } else {
            termsTv.setText(Html.fromHtml(TranslationManager.getTranslation(this, "html_terms", R.string.html_terms)));
            policyTv.setText(Html.fromHtml(TranslationManager.getTranslation(this, "html_policy", R.string.html_policy)));
        }
        termsTv.setOnClickListener(this::openTerms);
        policyTv.setOnClickListener(this::openPrivacy);


        // Created on the main thread inside onCreate, so every delayed step runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(this::showDescriptionThenLoad, 1500);
        // The description is focused and announced while it is still invisible, so screen readers
        // start on it before the intro fades run.
        binding.descriptionText.requestFocus();
        binding.descriptionText.setText(TranslationManager.getTranslation(this, "description_ask_name", R.string.description_ask_name));
        binding.descriptionText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        binding.descriptionText.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);

        setGreeting();
        // One watcher both limits the nickname length and shows the next button only while the
        // field has text.
        binding.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //unused
            }

            @Override
            public void afterTextChanged(Editable charSequence) {

                // Fewer than 9 characters can never exceed the 8 counted characters, so the cut is
                // skipped.
                if (charSequence.length() < 9) return;
                    int res = nicknameCutIndex(charSequence.toString());
                    // The watcher is detached while the text is replaced, otherwise setText would
                    // call afterTextChanged again and recurse. Example: typing "abcdefghi" gives a
                    // cut index of 8, so the field becomes "abcdefgh" with the cursor at the end.
                    binding.nicknameInput.removeTextChangedListener(this);
                    binding.nicknameInput.setText(charSequence.toString().subSequence(0, res));
                    binding.nicknameInput.setSelection(res);
                    binding.nicknameInput.addTextChangedListener(this);
                }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so nothing
                // shifts when it appears.
                binding.nextButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        binding.nicknameInput.setOnEditorActionListener(this::onNicknameEditorAction);
        binding.nicknameInput.setOnClickListener(ActivityAskName::trackNameFieldClick);
        binding.nicknameInput.setHint(TranslationManager.getTranslation(this, "nickname_prompt", R.string.nickname_prompt));
        // Screen readers reach the agreement text after the nickname field, and the next button
        // only after the policy link, so the terms are heard before submitting.
        ViewCompat.setAccessibilityDelegate(binding.agreementText, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityNodeInfo) {
                accessibilityNodeInfo.setTraversalAfter(binding.nicknameInput);
                super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
            }
        });
        ViewCompat.setAccessibilityDelegate(binding.nextButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityNodeInfo) {
                accessibilityNodeInfo.setTraversalAfter(binding.policyText);
                super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
            }
        });
    }

    private void setGreeting() {
        // When isAlwaysTrue returns true, a fixed English title is used and the description and
        // terms are replaced 1500 ms later.
        if (ChatApplication.isAlwaysTrue()) {
            binding.titleText.setText("Please provide a nickname");
            // Padding values are in pixels, not dp.
            binding.titleText.setPadding(30, 100, 30, 0);
            binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.coach_card_text));
            AppUtils.fadeIn(binding.titleText, 700);
            new Handler(Looper.getMainLooper()).postDelayed(this::showDefaultDescription, 1500);
        } else {
            // Otherwise the title is built from two translated parts: the first coloured for the
            // background (white in trial-off mode), the second bold and in the light text colour.
            SpannableString spannableString = new SpannableString(TranslationManager.getTranslation(this, "hey_iam_wysa", R.string.hey_iam_wysa));
            spannableString.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(ActivityAskName.this, ChatApplication.isTrialOff() ? R.color.white : R.color.black_trans)), 0, spannableString.length(), 0);
            greetingText.append(spannableString);
            SpannableString ss2 = new SpannableString(TranslationManager.getTranslation(this, "wysa_onb", R.string.wysa_onb));
            Typeface bold = ResourcesCompat.getFont(this, R.font.quicksand_bold);
            ss2.setSpan(new CustomTypefaceSpan("", bold), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss2.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(ActivityAskName.this, R.color.text_light)), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            greetingText.append(ss2);
            binding.titleText.setText(greetingText, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Runs 1500 ms after setGreeting and overwrites the translated description set in setupViews;
     * the terms views become INVISIBLE but keep their space.
     */
    private void showDefaultDescription() {
        binding.descriptionText.setText("Our conversations are private, clinically safe and secure. Just choose a nickname and we are good to go.");
        binding.agreementText.setVisibility(View.INVISIBLE);
        binding.termsContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Observer target for submitName; it may receive a null UserModel when the request fails.
     */
    private void continueWithName(String name, UserModel userModel) {
        saveNameAndNavigate(name, userModel);
    }

    private void saveNameAndNavigate(String name, UserModel userModel) {
        // When the alternate bot host is enabled, the API client and in-app manager are set up
        // again before any further requests.
        if (AppUtils.isAlternateBotHostEnabled()) {
            ApiClient.init(getApplicationContext());
            InAppManager
                    .init(ActivityAskName.this, AppUtils.getBotHost(), "https://api.coach.example");
        }

        // Called before the null check, so the billing session starts even when the submission
        // failed.
        loadSubscriptionProducts();
       final Bundle params = new Bundle();
        // On failure only a toast is shown and the screen stays, so the user can tap next again;
        // the FAILURE params are not sent.
        if (userModel == null) {
            params.putString("STATUS", "FAILURE");
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        params.putString("STATUS", "SUCCESS");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("ONBOARDING_NAME_SUBMITTED", params));
        ContentPreference.getInstance().put(ContentPreference.PreferenceKey.USER_NAME, name);
        // Reports remoteConfigActivated as it stands now, which may still be false if the fetch
        // has not finished.
        sendRemoteConfig();
        showLoader(binding.loaderView);

        // Routing order: trial-off mode always goes to the sleep assessment; otherwise a saved
        // referrer code is validated first; otherwise the user model's next screen is used.
        if (ChatApplication.isTrialOff()) {
            routeScreenDelayed(userModel, "SLEEP_ASSESSMENT", null);
        } else if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER_CODE)) {
            super.validateAccessCode2(ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE), new AckCallback() {
                @Override
                public void onAck(Object result) {
                    SubscriptionStatus subscriptionStatus = (SubscriptionStatus) result;
                    if (subscriptionStatus != null && subscriptionStatus.getNextScreen() != null) {
                        // When the access code supplies its own next screen, any pending deep link
                        // is cleared so it does not override that route.
                        NavigationActivity.pendingUri = null;
                        routeScreenDelayed(userModel, subscriptionStatus.getNextScreen(), null);
                    } else {
                        // A null status or one without a next screen falls back to the next screen
                        // the server gave with the name.
                        routeScreenDelayed(userModel, userModel.getNextScreen(), null);
                    }
                }
            });
        } else
            routeScreenDelayed(userModel, userModel.getNextScreen(), null);
    }

    /**
     * Shared fade helper; the view must be made VISIBLE first or the 700 ms fade would have
     * nothing to show.
     */
    private void fadeInView(View v) {
        v.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(v, 700);

    }

    private void openTerms(View view) {
        ChatApplication.logEventName("ONBOARDING_TERMS_CLICKED");
        startActivity(new Intent(this, PrivacyAndTermsActivity.class).putExtra("QUERY", "terms"));
    }

    private static void trackNameFieldClick(View v) {
        ChatApplication.logEventName("ONBOARDING_NAME_FIELD_CLICKED");

    }

    // Returns the index at which the nickname is cut so that at most 8 characters remain,
    // not counting Devanagari combining marks.
    private static int nicknameCutIndex(String nickname) {
        // length counts only characters outside the list of marks, while cutIndex walks every
        // char, so marks ride along with their base letter. The list also holds spaces, so spaces
        // are not counted either.
        int length = 0;
        int cutIndex = 0;
        for (; cutIndex < nickname.length(); cutIndex++) {
            String single = String.valueOf(nickname.charAt(cutIndex));
            String allowed = "\u093E \u093F \u0940 \u0941 \u0942 \u0943 \u0947 \u0948 \u0902 \u0901 \u0903 \u094B \u094C \u093C \u094D";
            if (!allowed.contains(single)) {
                length++;
            }
            // The eighth counted character ends the loop, and the index is moved past it so that
            // character is kept. Example: "abcdefghij" reaches a count of 8 at index 7 and returns
            // 8. Any marks after that character are dropped.
            if (length > 7) { // Maximum allowed characters in Hindi Words for Nickname.
                return ++cutIndex;
            }
        }
        // Fewer than 8 counted characters returns the full length, so the caller's setText leaves
        // the text unchanged.
        return cutIndex;
    }

    /**
     * Returning true consumes the Done action; any other action, or an empty field, returns false
     * so the system handles it as usual.
     */
    private boolean onNicknameEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // This check does not trim, so spaces-only input reaches onClickName and gets its
            // empty-name toast.
            if (!TextUtils.isEmpty(binding.nicknameInput.getText().toString())) {
                // With accessibility enabled, Done does not submit; it hides the keyboard and
                // moves accessibility focus to the agreement text so the terms are read before the
                // user presses next.
                if (AccessibilityHelper.INSTANCE.isAccessibilityEnabled()) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null here, and the catch swallows the
                        // resulting exception so the focus move still happens.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    binding.agreementText.requestFocus();
                    binding.agreementText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    binding.agreementText.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
                } else {
                    onClickName(binding.nextButton);
                }
                return true;
            }
        }
        return false;
    }

    private static void noOp() {

    }

    /**
     * The callback runs after the fetch completes, whether it succeeded or failed. Defaults from
     * remote_config_defaults apply until a fetched set is activated.
     */
    private void fetchRemoteConfig(Runnable callback) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchInterval(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        final long startTs = System.currentTimeMillis();
        // Passing the activity scopes the listener to it, so the callback is dropped once the
        // activity stops and remoteConfigActivated may then stay false.
        remoteConfig.fetch(3600).addOnCompleteListener(this, task -> {
            Logger.log("fetching config", "took:" + (System.currentTimeMillis() - startTs));
            if (task.isSuccessful()) {
                remoteConfig.activate();
                remoteConfigActivated = true;
            } else {
                remoteConfigActivated = false;
            }
            callback.run();
        });
    }

    /**
     * Sends every remote config key as its string value, plus "activated" and the notification
     * status, in a single map; a key named "activated" or "notifications" would be overwritten by
     * these two.
     */
    private void sendRemoteConfig() {
        Map<String, FirebaseRemoteConfigValue> map = FirebaseRemoteConfig.getInstance().getAll();
        Map<String, Object> configs = new HashMap<>();
        for (String key : map.keySet()) {
            FirebaseRemoteConfigValue value = map.get(key);
            if (value != null) configs.put(key, value.asString());
        }
        configs.put("activated", remoteConfigActivated ? "true" : "false");
        configs.put("notifications", LocalNotificationHelper.getInstance().getStatus(getApplicationContext()));
        ApiClient
                .getInstance()
                .getBotApiService()
                .postRemoteConfig(configs)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Logger.log("error: ", t.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only a 200 response logs the server message; other codes and failures
                        // are just logged or ignored, and never affect the navigation already
                        // under way.
                        if (response.code() == 200) {
                            ResponseModel m = (ResponseModel) response.body();
                            Logger.log("response", m.getMessage());
                        }
                    }
                });
    }

    /**
     * Opens a short Play Billing session; each terminal callback except onError and
     * onPurchasesFound ends the connection, while onCancelled restarts it.
     */
    void loadSubscriptionProducts() {
        this.initBillingManager(new PlayBillingManager.Callback() {

            @Override
            public void onError(int responseCode) {
                // Unused
            }

            @Override
            public void onSetupFinished() {
                // Ends the connection once setup finishes, so the session only lasts as long as
                // the base class's own work on it.
                if (null != getBillingManager())
                    getBillingManager().endConnection();

            }

            @Override
            public void onCancelled() {
                PlayBillingManager billingManager = getBillingManager();
                if (null != billingManager)
                    billingManager.startConnection();
            }

            @Override
            public void onPurchasesJson(JSONArray subscriptionIds) {
                BillingManager.BillingCallback billingCallback = new BillingManager.BillingCallback() {
                    @Override
                    protected void onComplete() {

                    }

                    @Override
                    public void onPurchasesFound(List purchases) {
                        // Each found purchase is consumed separately, and each consume result ends
                        // the connection, so a later consume may run after it was closed.
                        for (String purchase : (List<String>) purchases) {
                            getBillingManager().consumePurchase(purchase, this::onConsumed);
                        }
                        onComplete();

                    }

                    private void onConsumed(BillingResult billingResult, String string) {
                        getBillingManager().endConnection();
                    }
                };
                BillingManager.with(billingCallback).verifyPurchases(subscriptionIds);
            }

            @Override
            public void onSuccess(List subList) {
                // The subscription list itself is not used here; success only closes the billing
                // connection.
                if (null != getBillingManager())
                    getBillingManager().endConnection();
            }
        });
    }
}

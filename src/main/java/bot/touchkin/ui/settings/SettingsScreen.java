/*
 * Drives a settings screen that lives inside a BaseActivity host. bindViews must run first,
 * because it stores the host and every view the other methods touch, registers this object as the
 * click listener on most rows, and then lets server-supplied setting options override row
 * visibility, text, icons and links. Most taps reach onClick, which drops repeats within a second
 * and dispatches by view id to lock checks, dialogs, activity launches and web pages. Confirmed
 * dialogs send Retrofit requests whose callbacks update ContentPreference and the same views.
 * Consent revocation is finished by RevokeConsentCallback and RevokeConsentTask through
 * package-level static getters, and the research opt-out flag is static, so every instance shares
 * it.
 */
package bot.touchkin.ui.settings;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import api.ApiClient;
import api.RequestBodies;

import base.BaseActivity;
import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.dialogs.BottomSheetDialog;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.ExpandableLayout;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.wysa.research.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ui.styles.AppFlags;

import inapp.wysa.InAppManager;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.session.DataResetHelper;

/**
 * One listener object serves many rows, and onClick tells them apart by view id. A new row handled
 * here therefore needs both a setOnClickListener(this) in bindViews and a case in the switch.
 */
public class SettingsScreen implements View.OnClickListener{
    /**
     * Set only in bindViews and returned by getActivity and getContext. Every method that starts
     * activities, shows dialogs or looks up translations depends on it, so none of them can run
     * before bindViews.
     */
    private BaseActivity host;
    private static final boolean englishLocale = ChatApplication.isEnglishLocale();
    private Resources resources;
    private LinearLayout notificationLayout;
    private EditText codeEditText;
    private View shareLayout;
    private View referralLayout;
    private View instagramLayout;
    private View resetLayout;
    private View feedbackLayout;
    private View languageLayout;
    private RelativeLayout genAiLayout;
    private Switch genAiSwitch;
    private TextView autoplayGifText;
    private View autoplayGifLayout;
    /**
     * Wall-clock time of the last gen-AI switch touch that was forwarded to the row. onGenAiTouch
     * uses it to forward at most one touch per second. It is separate from lastClickTime, which
     * onClick measures with a different clock.
     */
    private long lastTouchTime;
    private TextView pinSettingText;
    private ImageView pinSettingIcon;
    private ContentPreference contentPreference;
    private LinearLayout dataSharingLayout;
    private ImageView dataSharingIcon;
    private ImageView arrowIcon;
    private TextView consentOutText;
    private LinearLayout optOutLayout;
    /**
     * Static, so it outlives this instance and is shared by all of them. It is set through
     * setResearchOptedOut, including after a successful opt-out request, and applySettingOptions
     * reads it to decide whether the opt-out row is dimmed.
     */
    private static boolean researchOptedOut;
    private TextView researchOutOut;
    private TextView dataSharingText;
    private View ceMarkBorder;
    private View ceMarkButton;
    private ImageView ceMarkIcon;
    private TextView ceMarkText;
    /**
     * Copy of the ENABLE_EVENT_LOG config flag. It is read and flipped only in non-release builds,
     * and each flip is written back at once.
     */
    private boolean loggerEnabled;
    /**
     * Elapsed-realtime of the last click that onClick accepted. Starting at 0 lets the first click
     * through, because time since boot is normally far above one second.
     */
    private long lastClickTime = 0;
    private ConsentListener consentListener = null;

    String revokeConsentMessage = "Access to your data including sleep, activities, moods, assessments, alerts and tools will be revoked from your Acme Mentor. Are you sure?";
    String stopSharingTitle = "Stop sharing data with Acme Mentor?";
    String grantConsentMessage = "Access to your data including sleep, activities, moods, assessments, alerts and tools will be available to your Acme Mentor. Are you sure?";
    String startSharingTitle = "Start sharing data with Acme Mentor?";

    /**
     * The listener stored here is what RevokeConsentTask calls after a revocation. That call has
     * no null check, so the listener must be set before a user can confirm revocation.
     */
    public void setConsentListener(ConsentListener listener) {
        try {
            consentListener = listener;
        } catch (Exception ignored) {

        }
    }

    /**
     * Lets the owner of this screen react to consent changes. In this code only revokeConsent is
     * invoked, and only from RevokeConsentTask.
     */
    public interface ConsentListener {
        void revokeConsent();
        void onDataSharingChanged(boolean granted);
    }

    /**
     * These package-level static getters let RevokeConsentTask reach private state. They return
     * the live fields, so they only hold views and the host once bindViews has run.
     */
    static BaseActivity getHost(SettingsScreen screen) {
        return screen.host;
    }

    static TextView getOptOutText(SettingsScreen screen) {
        return screen.consentOutText;
    }

    static ConsentListener getConsentListener(SettingsScreen screen) {
        return screen.consentListener;
    }

    /**
     * Only "language_selection" does anything: it opens the language picker after a 1500 ms delay.
     * TextUtils.isEmpty also covers null, so a null, empty or unknown key is ignored.
     */
    protected void handleSettingKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            switch (key) {

                case "language_selection":
                    new Handler().postDelayed(() -> openLanguagePicker(), 1500);
                    break;
            }
        }
    }


    /**
     * Must be called once with the inflated settings layout before anything else. The order of
     * steps matters. Fixed hiding by flavour and build flags runs first, then applySettingOptions,
     * so a server option marking a row visible can re-show a row hidden earlier. syncGenAiSwitch
     * runs last, after genAiSwitch has been found.
     */
    public void bindViews(View view, BaseActivity context) {
        this.host = context;
        feedbackLayout = view.findViewById(R.id.dtext_one);
        feedbackLayout.setOnClickListener(this);
        TextView tvHeader = view.findViewById(R.id.tvHeader);
        // getContext returns the host assigned just above, so that assignment has to stay the
        // first statement.
        tvHeader.setText(TranslationManager.getTranslation(getContext(), "settings_fragment_title", R.string.settings_fragment_title));

        TextView share = view.findViewById(R.id.tvShare);
        share.setText(TranslationManager.getTranslation(context, "share", R.string.share));

        TextView theme = view.findViewById(R.id.tvChangeTheme);
        theme.setText(TranslationManager.getTranslation(context, "change_theme", R.string.change_theme));

        TextView instagram = view.findViewById(R.id.tvIg);
        instagram.setText(TranslationManager.getTranslation(context, "follow_on_instagram", R.string.follow_on_instagram));

        TextView referralCode = view.findViewById(R.id.tvReferral);
        referralCode.setText(TranslationManager.getTranslation(context, "referral_code", R.string.referral_code));

        TextView feedback = view.findViewById(R.id.tvFeedback);
        feedback.setText(TranslationManager.getTranslation(context, "feedback", R.string.feedback));

        TextView language = view.findViewById(R.id.tvChangeLang);
        language.setText(TranslationManager.getTranslation(context, "change_language", R.string.change_language));

        TextView notification = view.findViewById(R.id.notification_setting_text);
        notification.setText(TranslationManager.getTranslation(context, "notifications", R.string.notifications));

        TextView setPin = view.findViewById(R.id.pin_setting_text);
        setPin.setText(TranslationManager.getTranslation(context, "set_pin", R.string.set_pin));

        TextView updatePin = view.findViewById(R.id.pin_update);
        updatePin.setText(TranslationManager.getTranslation(context, "update_pin", R.string.update_pin));

        TextView revokeConsent = view.findViewById(R.id.consent_out);
        revokeConsent.setText(TranslationManager.getTranslation(context, "revoke_consent", R.string.revoke_consent));

        TextView stopDataSharing = view.findViewById(R.id.stop_data_sharing);
        stopDataSharing.setText(TranslationManager.getTranslation(context, "stop_data_sharing", R.string.stop_data_sharing));

        TextView resetData = view.findViewById(R.id.tv_data_reset);
        resetData.setText(TranslationManager.getTranslation(context, "reset_my_data", R.string.reset_my_data));

        TextView settings = view.findViewById(R.id.tvSettings);
        settings.setText(TranslationManager.getTranslation(context, "settings_title", R.string.settings_title));

        TextView manageSubscription = view.findViewById(R.id.tv_manage_subscriptions);
        manageSubscription.setText(TranslationManager.getTranslation(context, "manage_subscription", R.string.manage_subscription));

        // Kept for the device-credential prompt in the reset-data path and for the research
        // opt-out failure message.
        resources = getContext().getResources();


        autoplayGifLayout = view.findViewById(R.id.lytAutoplayGif);
        autoplayGifText = view.findViewById(R.id.tvAutoplayGif);

        View feedback1 = view.findViewById(R.id.dtext_one);
        feedback1.setOnClickListener(this);

        referralLayout = view.findViewById(R.id.redeem_referral_tv);
        referralLayout.setOnClickListener(this);

        shareLayout = view.findViewById(R.id.dtext_four);
        shareLayout.setOnClickListener(this);

        // Kept in a field so applySettingOptions can show or hide the reset row.
        resetLayout = view.findViewById(R.id.reset_data);
        view.findViewById(R.id.reset_data).setOnClickListener(this);

        instagramLayout = view.findViewById(R.id.dtext_insta);
        instagramLayout.setOnClickListener(this);

        ceMarkBorder = view.findViewById(R.id.ce_mark_border);
        ceMarkButton = view.findViewById(R.id.ce_mark);
        ceMarkIcon = view.findViewById(R.id.ce_mark_icon);
        ceMarkText = view.findViewById(R.id.ce_mark_text);

        languageLayout = view.findViewById(R.id.change_language);
        languageLayout.setOnClickListener(this);

        genAiLayout = view.findViewById(R.id.lytGenAI);
        genAiLayout.setOnClickListener(this);

        genAiSwitch = view.findViewById(R.id.switchGenAI);
        // Touches on the switch are redirected to the gen-AI row's click through onGenAiTouch, so
        // a tap does not flip the switch directly. Its checked state is then set by
        // syncGenAiSwitch, resetGenAiSwitch or the toggle response.
        genAiSwitch.setOnTouchListener(this::onGenAiTouch);

        ExpandableLayout expandableLayout = view.findViewById(R.id.expanded_menu);
        pinSettingText = view.findViewById(R.id.pin_setting_text);
        pinSettingIcon = view.findViewById(R.id.ping_setting_icon);
        // When billing hides the lock, both the lock label and its icon are removed. The
        // surrounding pin_setting row still gets a click listener below.
        if(BillingManager.isLockHidden()){
            pinSettingText.setVisibility(View.GONE);
            pinSettingIcon.setVisibility(View.GONE);
        }
        notificationLayout = view.findViewById(R.id.notification_setting);
        notificationLayout.setOnClickListener(this);
        TextView updatePinLock = view.findViewById(R.id.pin_update);
        contentPreference = ContentPreference.getInstance();

        dataSharingLayout = view.findViewById(R.id.authorize_data_sharing);
        dataSharingText = view.findViewById(R.id.stop_data_sharing);
        dataSharingIcon = view.findViewById(R.id.data_sharing_iv);
        // The manage-subscription row gets its listener only when it is shown, so the onClick case
        // for it cannot fire otherwise.
        if (BillingManager.canManageSubscription()) {
            view.findViewById(R.id.manage_subscription).setOnClickListener(this);
            view.findViewById(R.id.manage_subscription).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.manage_subscription).setVisibility(View.GONE);
        }
        // The "partner" flavour hides the data-sharing and manage-subscription rows. A missing or
        // empty flavour leaves both rows as set above.
        String flavour = ConfigPreferences.getDefault().getString(ConfigPreferences.PreferenceKey.FLAVOUR_TO_SHOW);
        if (!TextUtils.isEmpty(flavour)) {
            if (flavour.equals("partner")) {
                dataSharingLayout.setVisibility(View.GONE);
                view.findViewById(R.id.manage_subscription).setVisibility(View.GONE);
            }
        }
        // The label is set only from a stored value. With no DATA_SHARING entry it keeps the
        // layout's text. The icon is not touched here at all; it changes only after a toggle
        // response.
        if (contentPreference.contains(ContentPreference.PreferenceKey.DATA_SHARING)) {
            updateDataSharingText(contentPreference.getBoolean(ContentPreference.PreferenceKey.DATA_SHARING));
        }
        dataSharingLayout.setOnClickListener(this);
        arrowIcon = view.findViewById(R.id.arrow_settings);
        consentOutText = view.findViewById(R.id.consent_out);
        expandableLayout.setOnChildToggleListener(this::rotateArrow);
        // Without permission to revoke, the label is greyed and gets no listener, so onClick's
        // consent_out case cannot be reached from it. RevokeConsentTask puts the label in the same
        // state after a successful revocation.
        if (BillingManager.canRevokeConsent()) {
            consentOutText.setOnClickListener(this);
        } else {
            consentOutText.setTextColor(ContextCompat.getColor(context, R.color.unavailable));
        }
        view.findViewById(R.id.pin_setting).setOnClickListener(this);

        // This branch decides the lock row only below API 21. An app PIN or an enabled system lock
        // offers removal and shows the update-PIN row; otherwise the row offers setting a PIN.
        if (AppUtils.hasLockPin() || contentPreference.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {

            pinSettingText.setText(TranslationManager.getTranslation(context, "remove_pin", R.string.remove_pin));
            pinSettingText.setContentDescription(TranslationManager.getTranslation(context, "remove_pin", R.string.remove_pin));
            pinSettingIcon.setImageResource(R.drawable.remove_lock);
            updatePinLock.setVisibility(View.VISIBLE);
            updatePinLock.setOnClickListener(this);
        } else {
            updatePinLock.setVisibility(View.GONE);
            pinSettingText.setText(TranslationManager.getTranslation(context, "set_pin", R.string.set_pin));
            pinSettingText.setContentDescription(TranslationManager.getTranslation(context, "set_pin", R.string.set_pin));
            pinSettingIcon.setImageResource(R.drawable.set_lock);
        }

        // On API 21 and above this overrides the branch above. The update row is always hidden,
        // and text and icon follow SYSTEM_LOCK_ENABLE alone. For example, with an app PIN stored
        // but SYSTEM_LOCK_ENABLE false, the row ends up showing set_lock.
        if (Build.VERSION.SDK_INT >= 21) {
            updatePinLock.setVisibility(View.GONE);
            pinSettingText.setText(contentPreference.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE) ? TranslationManager.getTranslation(context,"remove_lock",R.string.remove_lock) : TranslationManager.getTranslation(context,"set_lock",R.string.set_lock));
            pinSettingText.setContentDescription(contentPreference.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE) ? TranslationManager.getTranslation(context,"remove_lock",R.string.remove_lock) : TranslationManager.getTranslation(context,"set_lock",R.string.set_lock));
            pinSettingIcon.setImageResource(contentPreference.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE) ? R.drawable.remove_lock : R.drawable.set_lock);
        }

        TextView version = view.findViewById(R.id.version_tv);
        version.setText(MessageFormat.format(context.getString(R.string.version_format), 881,
                "0.1.4.9"));
        version.setContentDescription(MessageFormat.format(context.getString(R.string.version_format), 881,
                "0.1.4.9"));

        Switch themeSwitch = view.findViewById(R.id.switch_theme);
        // Move events are consumed, so dragging the thumb cannot toggle the theme. Only a tap gets
        // through, and it reaches the click listener set below.
        themeSwitch.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            return false;
        });
        // Forcing night mode before the mode is read means the sleep flavour's theme switch always
        // starts checked.
        if (ChatApplication.isSleepFlavour()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // IS_DAY is rewritten on every bind so that it mirrors AppCompat's default night mode.
        int themeMode = AppCompatDelegate.getDefaultNightMode();
        if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            themeSwitch.setChecked(true);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, false);
        } else {
            themeSwitch.setChecked(false);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, true);
        }
        // The theme change runs 10 ms later, after this handler has marked the tour finished and
        // finished the activity. switchTheme receives the mode captured at bind time rather than
        // the current one, and starts a fresh NavigationActivity under the new mode.
        themeSwitch.setOnClickListener(v -> {
            new Handler().postDelayed(() -> switchTheme(themeMode, version, themeSwitch), 10);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.TOUR_FINISHED, true);
            getActivity().finish();
        });
        Switch switchGif = view.findViewById(R.id.switch_gif);
        // Autoplay defaults to on when no value has been stored. Each change of the switch is
        // persisted immediately.
        switchGif.setChecked(ContentPreference.getInstance().getBooleanWithDefault(ContentPreference.PreferenceKey.AUTOPLAY_GIF, true));
        switchGif.setOnCheckedChangeListener((buttonView, isChecked) -> ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.AUTOPLAY_GIF, isChecked));

        // Non-release builds only. Long-pressing the version copies the user ID. The event-log row
        // flips the logger flag, persists it, and shows a toast with the new value.
        if (!AppFlags.isReleaseBuild) {
            version.setOnLongClickListener(v -> {
                copyUserId(context);
                return false;
            });
            ConfigPreferences configPreferences = ConfigPreferences.getInstance(getContext());
            loggerEnabled = configPreferences.getBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG);
            View enableEvent = view.findViewById(R.id.enable_event);
            enableEvent.setVisibility(View.VISIBLE);
            enableEvent.setOnClickListener(v -> {
                loggerEnabled = !loggerEnabled;
                configPreferences.putBoolean(ConfigPreferences.PreferenceKey.ENABLE_EVENT_LOG, loggerEnabled);
                Toast.makeText(getContext(), "Logger :" + loggerEnabled, Toast.LENGTH_SHORT).show();
            });
            View toggleLightLogger = view.findViewById(R.id.toggleLoggerBorder);
            toggleLightLogger.setVisibility(View.VISIBLE);
        }
        // These overrides run after the base setup. Rows they hide, such as share and Instagram,
        // can be shown again by applySettingOptions below if the server marks them visible.
        if (ChatApplication.isSleepFlavour()) {
            hideDebugRows(view);
        }
        if(ChatApplication.isDataSharingHidden()) {
            hideDataSharingRows(view);
        }
        if(ChatApplication.isCeMarkEnabled()) {
            showCeMarkRows(view);
        }

        applySettingOptions(view);
        syncGenAiSwitch();
    }

    /**
     * Applies server options from BillingManager.getSettingOptions, looked up by key. When a key
     * is absent or maps to null, its row stays as bindViews left it, with two exceptions: FAQ,
     * privacy and terms then get default handlers, and the CE row falls back to showDefaultCeMark.
     * An option with visible false hides its row but may still set its text, icon and click
     * handler.
     */
    private void applySettingOptions(View view) {

        // The opt-out row appears only when an "opt" option exists. Its label falls back to the
        // bundled opt_out_from_research string when the option's text is empty.
        SubscriptionStatus.SettingOptions opt = BillingManager.getSettingOptions().get("opt");
        if (BillingManager.getSettingOptions().containsKey("opt") && opt != null) {
            optOutLayout = view.findViewById(R.id.optOutLayout);
            researchOutOut = view.findViewById(R.id.research_out_out);
            researchOutOut.setText(!TextUtils.isEmpty(opt.getText()) ? opt.getText() : host.getResources().getString(R.string.opt_out_from_research));

            optOutLayout.setVisibility(View.VISIBLE);
            // When billing locks the opt-out or the user has already opted out, the row is dimmed
            // to half opacity. A tap then only shows the success toast instead of the confirmation
            // dialog.
            if (BillingManager.isOptOutLocked() || researchOptedOut) {
                optOutLayout.setAlpha(0.5f);
                optOutLayout.setOnClickListener(this::showOptOutSuccess);
            } else {
                optOutLayout.setAlpha(1f);
                optOutLayout.setOnClickListener(this::showResearchOptOut);
            }
        }
        SubscriptionStatus.SettingOptions ceMark = BillingManager.getSettingOptions().get("ce_marking");
        // The CE row uses server data only when the option has non-empty text. With empty text or
        // no entry, showDefaultCeMark applies the bundled text, icon and URL, and only when CE
        // marking is enabled.
        if (BillingManager.getSettingOptions().containsKey("ce_marking") && ceMark != null && !TextUtils.isEmpty(ceMark.getText())) {
            boolean visible = ceMark.isVisible();
            ceMarkButton.setVisibility(visible  ? View.VISIBLE : View.GONE);
            ceMarkBorder.setVisibility(visible ? View.VISIBLE : View.GONE);
            ceMarkText.setText((ceMark.getText()));
            ceMarkButton.setOnClickListener(v -> openCeMarkOption(ceMark, v));
            AppUtils.loadImageFromUrl(ceMarkIcon, ceMark.getIconUrl(), false);
        } else {
            showDefaultCeMark();
        }

        // FAQ, privacy and terms follow one pattern. With an option, visibility, text and icon
        // come from it, and its URL is used when non-empty. With no option, the row keeps its
        // layout state and opens the bundled link.
        LinearLayout llFaq = view.findViewById(R.id.llFaq);
        SubscriptionStatus.SettingOptions faq = BillingManager.getSettingOptions().get("faq");
        if (faq != null) {
            llFaq.setVisibility(faq.isVisible() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(faq.getText())) {
                ((TextView) view.findViewById(R.id.txtFaq)).setText(faq.getText());
            }
            if (!TextUtils.isEmpty(faq.getIconUrl())) {
                AppUtils.loadImageFromUrl(view.findViewById(R.id.iconFaq), faq.getIconUrl(), false);
            }
            llFaq.setOnClickListener(v -> openFaqOption(faq, v));
        } else {
            llFaq.setOnClickListener(this::openDefaultFaq);
        }

        LinearLayout llPrivacy = view.findViewById(R.id.llPrivacyPolicy);
        SubscriptionStatus.SettingOptions privacy = BillingManager.getSettingOptions().get("privacy");
        if (privacy != null) {
            llPrivacy.setVisibility(privacy.isVisible() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(privacy.getText())) {
                ((TextView) view.findViewById(R.id.txtPP)).setText(privacy.getText());
            }
            if (!TextUtils.isEmpty(privacy.getIconUrl())) {
                AppUtils.loadImageFromUrl(view.findViewById(R.id.iconPP), privacy.getIconUrl(), false);
            }
            llPrivacy.setOnClickListener(v -> openPrivacyOption(privacy, v));
        } else {
            llPrivacy.setOnClickListener(this::openDefaultPrivacy);
        }

        LinearLayout llTnc = view.findViewById(R.id.llTnC);
        SubscriptionStatus.SettingOptions tnc = BillingManager.getSettingOptions().get("terms");
        if (tnc != null ) {
            llTnc.setVisibility(tnc.isVisible() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(tnc.getText())) {
                ((TextView) view.findViewById(R.id.txtTnC)).setText(tnc.getText());
            }
            if (!TextUtils.isEmpty(tnc.getIconUrl())) {
                AppUtils.loadImageFromUrl(view.findViewById(R.id.iconTnC), tnc.getIconUrl(), false);
            }
            llTnc.setOnClickListener(v -> openTermsOption(tnc, v));
        } else {
            llTnc.setOnClickListener(this::openDefaultTerms);
        }

        // Share, autoplay, reset, language, gen AI, feedback, Instagram, referral and notification
        // rows only change when their key is present. Text and icon replacements happen only for
        // non-empty values.
        SubscriptionStatus.SettingOptions share = BillingManager.getSettingOptions().get("share");
        if (BillingManager.getSettingOptions().containsKey("share") && share != null) {
            boolean visible = share.isVisible();
            shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        SubscriptionStatus.SettingOptions autoplayGif = BillingManager.getSettingOptions().get("autoplay_gif");
        if (BillingManager.getSettingOptions().containsKey("autoplay_gif") && autoplayGif != null) {
            boolean visible = autoplayGif.isVisible();
            autoplayGifLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(autoplayGif.getText())) {
                autoplayGifText.setText(autoplayGif.getText());
            }
        }

        SubscriptionStatus.SettingOptions reset = BillingManager.getSettingOptions().get("reset");
        if (BillingManager.getSettingOptions().containsKey("reset") && reset != null) {
            boolean visible = reset.isVisible();
            resetLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

            // A non-empty confirmation text is handed to DataResetHelper.setResetMessage. An empty
            // one is not passed on.
            String resetConfirmationText = reset.getConfirmationText();
            if (!TextUtils.isEmpty(resetConfirmationText)) {
                DataResetHelper.setResetMessage(resetConfirmationText);
            }
        }

        SubscriptionStatus.SettingOptions languageSelection = BillingManager.getSettingOptions().get("language_selection");
        if (BillingManager.getSettingOptions().containsKey("language_selection") && languageSelection != null) {
            boolean visible = languageSelection.isVisible();
            languageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        SubscriptionStatus.SettingOptions genAi = BillingManager.getSettingOptions().get("gen_ai");
        if (BillingManager.getSettingOptions().containsKey("gen_ai") && genAi != null) {
            boolean visible = genAi.isVisible();
            genAiLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(genAi.getText())) {
                ((TextView) view.findViewById(R.id.txtGenAI)).setText(genAi.getText());
            }
            if (!TextUtils.isEmpty(genAi.getIconUrl())) {
                AppUtils.loadImageFromUrl(view.findViewById(R.id.imgGenAI), genAi.getIconUrl(), false);
            }
        }

        SubscriptionStatus.SettingOptions feedback = BillingManager.getSettingOptions().get("feedback");
        if (BillingManager.getSettingOptions().containsKey("feedback") && feedback != null) {
            boolean visible = feedback.isVisible();
            feedbackLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        SubscriptionStatus.SettingOptions instagram = BillingManager.getSettingOptions().get("instagram");
        if (BillingManager.getSettingOptions().containsKey("instagram") && instagram != null) {
            instagramLayout.setVisibility(instagram.isVisible() ? View.VISIBLE : View.GONE);
        }

        SubscriptionStatus.SettingOptions referral = BillingManager.getSettingOptions().get("redeem_referral");
        if (BillingManager.getSettingOptions().containsKey("redeem_referral") && referral != null) {
            referralLayout.setVisibility(referral.isVisible() ? View.VISIBLE : View.GONE);
        }

        SubscriptionStatus.SettingOptions notificationOption = BillingManager.getSettingOptions().get("notification");
        if (BillingManager.getSettingOptions().containsKey("notification") && notificationOption != null) {
            notificationLayout.setVisibility(notificationOption.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Used when CE marking is enabled: swaps the Instagram and share rows for the CE row and its
     * border. Server options applied afterwards can still change any of these rows.
     */
    private void showCeMarkRows(View view) {
        view.findViewById(R.id.dtext_insta).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_four).setVisibility(View.GONE);
        View border = view.findViewById(R.id.ce_mark_border);
        border.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ce_mark).setVisibility(View.VISIBLE);
    }

    /**
     * Fallback for a missing or textless CE option. It does nothing unless CE marking is enabled,
     * in which case it shows the row with bundled text, icon and URL.
     */
    private void showDefaultCeMark() {
        if(ChatApplication.isCeMarkEnabled()) {
            ceMarkButton.setVisibility(View.VISIBLE);
            ceMarkBorder.setVisibility(View.VISIBLE);
            ceMarkText.setText((R.string.ce_mark_text));
            ceMarkIcon.setImageResource(R.drawable.ce_mark);
            ceMarkButton.setOnClickListener(this::openCeMarkUrl);
        }
    }

    /**
     * Hides the data-sharing label, which is the text view inside the row rather than the row
     * itself, and the share row.
     */
    private void hideDataSharingRows(View view) {
        view.findViewById(R.id.stop_data_sharing).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_four).setVisibility(View.GONE);
    }

    /**
     * Used for the sleep flavour. It hides the referral, Instagram, theme, both lock rows and the
     * share row. Later server options may re-show referral, Instagram and share.
     */
    private void hideDebugRows(View view) {
        view.findViewById(R.id.redeem_referral_tv).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_insta).setVisibility(View.GONE);
        view.findViewById(R.id.theme_layer).setVisibility(View.GONE);
        view.findViewById(R.id.pin_setting).setVisibility(View.GONE);
        view.findViewById(R.id.pin_update).setVisibility(View.GONE);
        view.findViewById(R.id.dtext_four).setVisibility(View.GONE);

    }

    /**
     * Counterpart of setPinLock. It removes both lock keys and turns the row back to set_lock, so
     * a later requestPinCheck treats the system lock as off unless an app PIN remains.
     */
    public void resetPinLock() {
        contentPreference.remove(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE);
        contentPreference.remove(ContentPreference.PreferenceKey.DEFAULT_LOCK);
        pinSettingText.setText(TranslationManager.getTranslation(host,"set_lock",R.string.set_lock));
        pinSettingText.setContentDescription(TranslationManager.getTranslation(host,"set_lock",R.string.set_lock));
        pinSettingIcon.setImageResource(R.drawable.set_lock);
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that come within a second of the previous one.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks update the timestamp. With clicks at 5000, 5600 and 6100 ms, the
        // second is dropped (600 ms gap) and the third passes (1100 ms after the first).
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.pin_setting:
            case R.id.pin_update:
                requestPinCheck();
                break;

            case R.id.change_language:
                getActivity().startActivity(new Intent(getActivity(), PickerActivity.class));
                break;

            // If gen AI is enabled, the user is asked before opting out. If it is disabled, the
            // "gen_ai_opt" in-app flow starts with its result routed to onGenAiResult, and a
            // bottom-sheet callback is registered that sets the switch back to checked.
            case R.id.lytGenAI:
                if(BillingManager.isGenAiEnabled()) {
                    showOptOutDialog();
                } else {
                    InAppManager.getInstance().trigger("gen_ai_opt", getActivity().getSupportFragmentManager(), ((data, b) -> onGenAiResult((Bundle)data, b)));
                    BottomSheetDialog.registerCallback(() -> resetGenAiSwitch());
                }
                break;

            case R.id.redeem_referral_tv:
                // codeEditText is kept in a field so redeemReferral can read the code typed into
                // the most recently built dialog.
                androidx.appcompat.app.AlertDialog.Builder referralDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                referralDialogBuilder.setTitle(TranslationManager.getTranslation(host, "redeem_code", R.string.redeem_code));
                referralDialogBuilder.setMessage(TranslationManager.getTranslation(getContext(), "referral_popup_title", R.string.referral_popup_title));

                View referralDialogCustomLayout = LayoutInflater.from(getContext()).inflate(R.layout.editor, null);
                codeEditText = referralDialogCustomLayout.findViewById(R.id.message_sm);
                codeEditText.setBackgroundResource(R.drawable.grey_round);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    codeEditText.setElevation(4);
                }
                codeEditText.setHint(TranslationManager.getTranslation(host, "referral_code", R.string.referral_code));
                codeEditText.setSelection(codeEditText.getText().length());

                referralDialogBuilder.setView(referralDialogCustomLayout);
                referralDialogBuilder.setPositiveButton(TranslationManager.getTranslation(host, "button_redeem", R.string.button_redeem), (dialog, which) -> redeemReferral(dialog, which));
                referralDialogBuilder.setNegativeButton(TranslationManager.getTranslation(host, "button_later", R.string.button_later), (dialog, which) -> {
                    dialog.dismiss();
                });
                androidx.appcompat.app.AlertDialog referralDialog = referralDialogBuilder.create();
                referralDialog.show();
                // getButton returns the dialog's buttons only after it has been shown, so the
                // colours are applied after show().
                referralDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(host.getResources().getColor( R.color.colorPrimary));
                referralDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(host.getResources().getColor( R.color.colorPrimary));
                break;

            case R.id.dtext_one:
                ChatApplication.logEventName("FEEDBACK_CLICKED");
                AppUtils.sendFeedbackEmail(host);
                break;

            case R.id.dtext_insta:
                // If no activity can handle the Instagram intent, the ActivityNotFoundException is
                // logged instead of escaping the click.
                try {
                    host.startActivity(AppUtils.getInstagramIntent(getActivity().getPackageManager(), "example_account"));
                } catch (ActivityNotFoundException ex) {
                    FirebaseCrashlytics.getInstance().log(ex.getMessage());
                    Logger.log("EXCEPTION",ex.getMessage());
                }
                break;

            case R.id.dtext_four:
                ChatApplication.logEventName("SHARE_CLICKED");
                host.startActivity(new Intent(host, ReferralActivity.class));
                break;

            // The listener is set on the row around the label.
            case R.id.authorize_data_sharing:
            case R.id.stop_data_sharing:
                showDataSharingDialog();
                break;

            case R.id.consent_out:
                showRevokeConsentDialog(v);
                break;

            // Reset is gated by whichever lock the user has, and an app PIN takes priority over
            // the system lock. With the system lock enabled but no secure keyguard, only a toast
            // appears, and below API 21 nothing happens. With no lock at all, the reset dialog
            // opens at once.
            case R.id.reset_data:
                if (AppUtils.hasLockPin()) {
                    Intent intent = new Intent(host, ApplicationPinScreen.class);
                    intent.putExtra("REQUEST", "CHECK_REMOVE");
                    host.startActivityForResult(intent, 9912);
                } else if (contentPreference.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        KeyguardManager myKM = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                        if (myKM != null && myKM.isKeyguardSecure()) {
                            Intent i = myKM.createConfirmDeviceCredentialIntent(resources.getString(R.string.pinscreen_title), resources.getString(R.string.pinscreen_desc));
                            getActivity().startActivityForResult(i, 4532);
                        } else {
                            Toast.makeText(getActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    DataResetHelper.showResetDialog(getActivity());
                }
                break;

            case R.id.notification_setting:
                // The event records "settings" as its source before the notification screen opens.
                Bundle param = new Bundle();
                param.putString("source","settings");
                ChatApplication.trackEvent(new AnalyticsEvents.Event("NOTIFICATION_SCREEN_OPENED",param));
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.ce_mark:
                AppUtils.showUrlDialog("https://legal.example/ce", getFragmentManager(), true);
                break;

            case R.id.manage_subscription:
                ChatApplication.logEventName("MANAGE_SUBSCRIPTION");
                // The subscriptions page opens through an ACTION_VIEW intent. If no app can handle
                // it, a long toast appears and the exception is logged.
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=com.example.app")));
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(v.getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    Logger.log("EXCEPTION",anf.getMessage());
                }
                break;

            default:
                break;
        }
    }

    /**
     * An empty code shows the incorrect-code toast and returns before the dialog is dismissed.
     * Otherwise the dialog is dismissed and the code goes to the host's redeemAccessCode with a
     * null second argument.
     */
    private void redeemReferral(DialogInterface dialog, int which) {
        String code = codeEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), TranslationManager.getTranslation(host, "incorrect_code", R.string.incorrect_code), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        host.redeemAccessCode(code, null);
    }

    private void openCeMarkUrl(View v) {
        AppUtils.showUrlDialog(getActivity().getResources().getString(R.string.ce_marking_default_url),getFragmentManager(),true);
    }

    private void showResearchOptOut(View view) {
        showResearchOptOutDialog();
    }

    private void openCeMarkOption(SubscriptionStatus.SettingOptions ceMark, View v) {
        AppUtils.showUrlDialog(ceMark.getUrl(),getFragmentManager(),true);
    }

    /**
     * The URL falls back in order: the option's URL if non-empty, then the bot host plus
     * "/sleep/faq" for the sleep flavour, then the bundled faq_url. For example, an option with an
     * empty URL in the sleep flavour opens the bot host's sleep FAQ page.
     */
    private void openFaqOption(SubscriptionStatus.SettingOptions faq, View view) {
        ChatApplication.logEventName("DRAWER_FAQ");
        String url = TextUtils.isEmpty(faq.getUrl()) ? (ChatApplication.isSleepFlavour() ? AppUtils.getBotHost()+"/sleep/faq" : host.getString(R.string.faq_url)) : faq.getUrl();
        AppUtils.showUrlDialog(url, getFragmentManager(),true);
    }

    /**
     * Same fallback as openFaqOption, but without a server option: sleep flavour uses the bot
     * host's sleep FAQ, others use the bundled faq_url.
     */
    private void openDefaultFaq(View view) {
        ChatApplication.logEventName("DRAWER_FAQ");
        String url = (ChatApplication.isSleepFlavour() ? AppUtils.getBotHost()+"/sleep/faq" : host.getString(R.string.faq_url));
        AppUtils.showUrlDialog(url, getFragmentManager(),true);
    }

    /**
     * Uses the option's URL when non-empty and the bundled privacy_link otherwise. The event is
     * logged either way.
     */
    private void openPrivacyOption(SubscriptionStatus.SettingOptions privacy, View view) {
        ChatApplication.logEventName("DRAWER_PRIVACY_POLICY");
        String url = TextUtils.isEmpty(privacy.getUrl()) ? (host.getString(R.string.privacy_link)) : privacy.getUrl();
        AppUtils.showUrlDialog(url, getFragmentManager(),true);
    }

    private void openDefaultPrivacy(View view) {
        ChatApplication.logEventName("DRAWER_PRIVACY_POLICY");
        String url = host.getString(R.string.privacy_link);
        AppUtils.showUrlDialog(url, getFragmentManager(),true);
    }

    /**
     * Uses the option's URL when non-empty and the bundled terms_link otherwise.
     */
    private void openTermsOption(SubscriptionStatus.SettingOptions tnc, View view) {
        ChatApplication.logEventName("DRAWER_TNC");
        String url = TextUtils.isEmpty(tnc.getUrl()) ? (host.getString(R.string.terms_link)) : tnc.getUrl();
        AppUtils.showUrlDialog(url, getFragmentManager(),true);
    }

    private void openDefaultTerms(View view) {
        ChatApplication.logEventName("DRAWER_TNC");
        String url = host.getString(R.string.terms_link);
        AppUtils.showUrlDialog(url, getFragmentManager(),true);
    }

    /**
     * Handler for the dimmed opt-out row. It only reports that the opt-out is already in place.
     */
    private void showOptOutSuccess(View view) {
        Toast.makeText(getContext(), host.getString(R.string.opt_out_research_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the switch to checked whatever the actual gen-AI state. It is registered with
     * BottomSheetDialog each time the enable flow starts.
     */
    private void resetGenAiSwitch() {
        genAiSwitch.setChecked(true);
    }

    /**
     * On success only the click event is sent. On failure a retry toast appears and the flow's
     * data bundle is tracked as a NETWORK_ERROR event.
     */
    private void onGenAiResult(Bundle data, boolean status) {
        if(status) {
            sendGenAiClickEvent(false);
        } else {
            Toast.makeText(host, TranslationManager.getTranslation(host, "error_try_again", R.string.error_try_again), Toast.LENGTH_SHORT).show();
            AnalyticsEvents.Event evt = new AnalyticsEvents.Event("NETWORK_ERROR", data);
            ChatApplication.trackEvent(evt);
        }
    }

    /**
     * VALUE is true when the opt-out dialog is shown and false after the enable flow succeeds.
     */
    private void sendGenAiClickEvent(boolean value) {
        Bundle data = new Bundle();
        data.putBoolean("VALUE", value);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("GEN_AI_CLICKED", data));
    }

    /**
     * The click event is sent as soon as the dialog appears, before the user chooses. Confirming
     * calls toggleGenAi; cancelling logs its own event and dismisses.
     */
    private void showOptOutDialog() {
        AlertDialog.Builder optOutDialog = new AlertDialog.Builder(host, R.style.AppCompatAlertDialogStyle);
        optOutDialog.setTitle(TranslationManager.getTranslation(host, "wysa_plus_opt_out_title", R.string.wysa_plus_opt_out_title))
                .setMessage(TranslationManager.getTranslation(host, "wysa_plus_opt_out_desc", R.string.wysa_plus_opt_out_desc))
                .setPositiveButton(TranslationManager.getTranslation(host, "opt_out", R.string.opt_out), (dialog, which) -> onOptOutConfirmed(dialog, which))
                .setNegativeButton(TranslationManager.getTranslation(host, "cancel", R.string.cancel), SettingsScreen::onOptOutCancelled);
        optOutDialog.create().show();
        sendGenAiClickEvent(true);
    }

    private void onOptOutConfirmed(DialogInterface dialog, int id) {
        toggleGenAi();
        ChatApplication.logEventName("GEN_AI_OPT_OUT");
    }

    private static void onOptOutCancelled(DialogInterface dialog, int id) {
        ChatApplication.logEventName("GEN_AI_OPT_OUT_CANCEL");
        dialog.dismiss();
    }

    /**
     * Yes runs optOutResearch; No or cancelling closes the dialog without any request.
     */
    private void showResearchOptOutDialog(){
        AlertDialog.Builder optOutDialog = new AlertDialog.Builder(host, R.style.AppCompatAlertDialogStyle);
        optOutDialog.setTitle(host.getString(R.string.opt_out_research_title))
                .setMessage(host.getString(R.string.opt_out_research_message))
                .setCancelable(true)
                .setPositiveButton(R.string.yes, (dialog, which) -> onResearchOptOutConfirmed(dialog, which))
                .setNegativeButton(R.string.no, SettingsScreen::dismissResearchOptOut);
        optOutDialog.create().show();
    }

    private void onResearchOptOutConfirmed(DialogInterface dialog, int id) {
        optOutResearch();
    }

    private static void dismissResearchOptOut(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Sends {"clinicalProgramOptedOut": true}. Only a 200 response counts as success. After it,
     * the row is dimmed, RESEARCH_OPTED_OUT is persisted, the static flag is set, and a tap on the
     * row only shows a toast.
     */
    private void optOutResearch() {
        try {
            JSONObject body = new JSONObject();
            body.put("clinicalProgramOptedOut", true);
            ApiClient.getInstance().getBotApiService().researchOpt(RequestBodies.toBody(body)).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // Any other code, for example 201 or 500, shows internal_server_error and
                    // leaves the opt-out state unchanged.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            Map data = (Map) response.body();
                            // Only the presence of the soft_restart key matters, not its value.
                            // restartApp is called without returning, so the UI and preference
                            // updates below still run.
                            if (data.containsKey("soft_restart")) {
                                restartApp();
                            }
                        }
                        optOutLayout.setAlpha(0.5f);
                        Toast.makeText(getContext(), "You have opted out of research data sharing", Toast.LENGTH_SHORT).show();

                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.RESEARCH_OPTED_OUT, true);
                        setResearchOptedOut(true);
                        optOutLayout.setOnClickListener(this::showOptOutToast);
                    } else {
                        Toast.makeText(getContext(), R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // With a network connection the failure is shown as internal_server_error, and
                    // without one as server_error.
                    String error = NetworkChecker.isNetworkConnected(host) ? resources.getString(R.string.internal_server_error) : resources.getString(R.string.server_error);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
                private void showOptOutToast(View view) {
                    Toast.makeText(getContext(), "You have opted out of research data sharing.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * makeRestartActivityTask starts the app's launch activity as the root of a cleared task, and
     * the host is finished. With no activity or no launch intent, nothing happens.
     */
    private void restartApp() {
        if (getActivity() != null) {
            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
            if (launchIntent != null) {
                Intent restartIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
                getActivity().startActivity(restartIntent);
                getActivity().finish();
            }
        }
    }

    /**
     * Requests the opposite of the current flag, so enabled true sends status false. Every
     * response, whatever its code, first refreshes billing state through
     * BillingManager.getInstance().execute(). A 200 with a body holding "status" then sets the
     * switch to that value, and false also shows the disabled toast. A failure only shows a retry
     * toast.
     */
    private void toggleGenAi() {
        ApiClient.getInstance()
                .getBotApiService()
                .toggleGenAI(Map.of("status", !BillingManager.isGenAiEnabled()))
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        BillingManager.getInstance().execute();
                        if ((response.code() == 200) & (response.body() != null)) {
                            Map<String, Object> map = (Map<String, Object>) response.body();
                            if (map.containsKey("status")) {
                                boolean status = (boolean) map.get("status");
                                genAiSwitch.setChecked(status);
                                if (!status) {
                                    Toast.makeText(host, TranslationManager.getTranslation(host, "wysa_plus_disabled", R.string.wysa_plus_disabled), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Toast.makeText(getContext(), TranslationManager.getTranslation(host, "error_try_again", R.string.error_try_again), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The host's support fragment manager, used for every URL dialog.
     */
    private FragmentManager getFragmentManager() {
        return host.getSupportFragmentManager();
    }

    /**
     * Returns the host, so it is null until bindViews has run.
     */
    public FragmentActivity getActivity() {
        return host;
    }

    Context getContext() {
        return host;
    }

    /**
     * Public so the owner can re-read the billing flag into the switch, for example after billing
     * state changes. bindViews also calls it as its last step.
     */
    public void syncGenAiSwitch() {
        genAiSwitch.setChecked(BillingManager.isGenAiEnabled());
    }

    /**
     * Consumes down and up events so the switch does not toggle itself, and forwards at most one
     * per second as a row click. For a tap whose down comes at 0 ms and up at 120 ms, only the
     * down triggers performClick. That click still passes through onClick's own one-second guard.
     * Other event types return false and go to the switch.
     */
    private boolean onGenAiTouch(View view, MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastTouchTime > 1_000) {
                genAiLayout.performClick();
                lastTouchTime = System.currentTimeMillis();
            }
            return true;
        }
        return false;
    }

    /**
     * The arrow points the other way (180 degrees) while the expandable menu is open.
     */
    private void rotateArrow(ExpandableLayout layout, boolean expanded) {
        arrowIcon.setRotation((expanded) ? 180 : 0);
    }

    /**
     * 2 is the value of AppCompatDelegate.MODE_NIGHT_YES, so the first branch leaves night mode
     * and the second enters it. IS_DAY stores themeMode == 2: true when switching to day, false
     * when switching to night. Both branches then start NavigationActivity in a new task without a
     * transition.
     */
    private void switchTheme(int themeMode, TextView version, Switch themeSwitch) {
        if (themeMode == 2) {
            ChatApplication.logEventName("DAY_MODE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (version != null)
                    version.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            themeSwitch.setChecked(false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, themeMode == 2);
            Intent launchIntent = new Intent(getActivity(), NavigationActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(launchIntent);
            getActivity().overridePendingTransition(0, 0);
        } else {
            themeSwitch.setChecked(true);
            version.setSystemUiVisibility(0);
            ChatApplication.logEventName("NIGHT_MODE");
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.IS_DAY, themeMode == 2);
            Intent launchIntent = new Intent(getActivity(), NavigationActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(launchIntent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Copies the stored user ID as plain text labelled "Copied Id". The toast appears before the
     * copy, and nothing is copied if no clipboard service is returned.
     */
    private void copyUserId(Context context) {
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Id", ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ID));
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * With a lock configured, on API 21+: an enabled system lock asks for the device credential
     * (code 1089), or shows a toast if the keyguard is not secure; an app PIN alone opens
     * ApplicationPinScreen with CHECK_REMOVE (2105). Below 21, that PIN screen is always used.
     * With no lock, API 21+ asks for the device credential (5634) or shows a toast, and below 21
     * ApplicationPinScreen opens without the REQUEST extra (1302).
     */
    public void requestPinCheck() {
        if (AppUtils.hasLockPin() || contentPreference.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (contentPreference.getBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE)) {
                    KeyguardManager myKM = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                    if (myKM != null && myKM.isKeyguardSecure()) {
                        Intent i = myKM.createConfirmDeviceCredentialIntent(getActivity().getString(R.string.pinscreen_title), getActivity().getString(R.string.pinscreen_desc));
                        try {
                            getActivity().startActivityForResult(i, 1089);
                        } catch (Exception e) {
                            // Failure to open the credential screen is ignored.
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(host, ApplicationPinScreen.class);
                    intent.putExtra("REQUEST", "CHECK_REMOVE");
                    host.startActivityForResult(intent, 2105);
                }
            } else {
                Intent intent = new Intent(host, ApplicationPinScreen.class);
                intent.putExtra("REQUEST", "CHECK_REMOVE");
                host.startActivityForResult(intent, 2105);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                if (km != null && km.isKeyguardSecure()) {
                    Intent i = km.createConfirmDeviceCredentialIntent(getActivity().getString(R.string.pinscreen_title), getActivity().getString(R.string.pinscreen_desc));
                    try {
                        getActivity().startActivityForResult(i, 5634);
                    } catch (Exception e) {
                        // Failure to open the credential screen is ignored.
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
                }
            } else {
                getActivity().startActivityForResult(new Intent(getActivity(), ApplicationPinScreen.class), 1302);
            }
        }
    }

    /**
     * Opens the picker without a transition animation, and does nothing when no host is set.
     */
    private void openLanguagePicker() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PickerActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Yes hands the dialog to revokeConsentConfirmed so RevokeConsentTask can dismiss it after
     * revocation finishes. No just dismisses it.
     */
    public void showRevokeConsentDialog(View view) {
        AlertDialog.Builder consentDialog = new AlertDialog.Builder(host, R.style.AppCompatAlertDialogStyle);
        consentDialog.setMessage(view.getResources().getString(R.string.reset_consent_msg))
                .setCancelable(true)
                .setPositiveButton("Yes", (dialog, which) -> revokeConsentConfirmed(dialog, which))
                .setNegativeButton("No", SettingsScreen::dismissConsentReset);
        consentDialog.create().show();
    }

    /**
     * Opens the reset dialog directly, without the lock check that onClick's reset_data path
     * performs.
     */
    void resetData() {
        DataResetHelper.showResetDialog(getActivity());
    }

    /**
     * The callback carries this screen and the dialog. A failed request only logs, and the dialog
     * is not dismissed by this code.
     */
    private void revokeConsentConfirmed(DialogInterface dialog, int id) {
        ApiClient.getInstance().getBotApiService().revokeConsent()
                .enqueue(new RevokeConsentCallback(this, dialog));
    }

    private static void dismissConsentReset(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The stored DATA_SHARING value picks the wording. True asks whether to stop sharing; false
     * asks whether to start. Yes calls sendDataSharingUpdate.
     */
    public void showDataSharingDialog() {
        AlertDialog.Builder dataSharingDialog = new AlertDialog.Builder(host, R.style.AppCompatAlertDialogStyle);
        boolean revoke = ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.DATA_SHARING);
        dataSharingDialog.setTitle(revoke ? TranslationManager.getTranslation(host, "stop_sharing_data", R.string.stop_sharing_data) : TranslationManager.getTranslation(host, "start_sharing_data", R.string.start_sharing_data));
        dataSharingDialog.setMessage(revoke ? TranslationManager.getTranslation(host, "settings_revoked_text", R.string.settings_revoked_text) : TranslationManager.getTranslation(host, "settings_granted_text", R.string.settings_granted_text))
                .setCancelable(true)
                .setPositiveButton(TranslationManager.getTranslation(host, "yes", R.string.yes), (dialog, which) -> onDataSharingConfirmed(dialog, which))
                .setNegativeButton(TranslationManager.getTranslation(host, "no", R.string.no), SettingsScreen::dismissSharingDialog);
        dataSharingDialog.create().show();
    }

    private void onDataSharingConfirmed(DialogInterface dialog, int id) {
        sendDataSharingUpdate();
    }

    private static void dismissSharingDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Enables both lock keys and switches the row to remove_lock. It then calls
     * AppUtils.setLockPin and shows the security-set info dialog.
     */
    public void setPinLock() {
        contentPreference.putBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE, true);
        contentPreference.putBoolean(ContentPreference.PreferenceKey.DEFAULT_LOCK, true);
        pinSettingText.setText(TranslationManager.getTranslation(host, "remove_lock", R.string.remove_lock));
        pinSettingText.setContentDescription(TranslationManager.getTranslation(host, "remove_lock", R.string.remove_lock));
        pinSettingIcon.setImageResource(R.drawable.remove_lock);
        AppUtils.setLockPin("");
        showInfoDialog(TranslationManager.getTranslation(host, "security_set_popup", R.string.security_set_popup));
    }

    /**
     * A single-button acknowledgement dialog; OK only dismisses it.
     */
    void showInfoDialog(String msg) {
        androidx.appcompat.app.AlertDialog.Builder infoDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        infoDialogBuilder.setMessage(msg);
        infoDialogBuilder.setCancelable(true);
        infoDialogBuilder.setPositiveButton(TranslationManager.getTranslation(host, "ok", R.string.ok), SettingsScreen::dismissAckDialog);
        androidx.appcompat.app.AlertDialog alertDialog = infoDialogBuilder.create();
        alertDialog.show();
    }

    private static void dismissAckDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The request body is an empty JSON object, so the server decides the new state. For example,
     * if DATA_SHARING was true and the server returns granted false, the preference becomes false,
     * the label offers authorize_data_sharing and the icon becomes auth_data_sharing.
     */
    private void sendDataSharingUpdate() {
        final JSONObject jsonBody = new JSONObject();
        ApiClient.getInstance().getBotApiService().toggleDataSharing(RequestBodies.toBody(jsonBody))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Logger.log("error: ", t.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        Map data = (Map) response.body();

                        // All three conditions must hold. A non-200 code, an empty body or a body
                        // without "granted" leaves the preference and views unchanged.
                        if ((response.code() == 200) && (data != null) && (data.containsKey("granted"))) {
                            boolean granted = (boolean) data.get("granted");
                            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DATA_SHARING, granted);
                            updateDataSharingText(granted);
                            setDataSharingState(SettingsScreen.this, granted);
                        }
                    }
                });
    }

    /**
     * The drawable shows the action now on offer: shared selects unauth_data_sharing, and not
     * shared selects auth_data_sharing.
     */
    private void updateDataSharingIcon(boolean shared){
        dataSharingIcon.setImageResource(shared ? R.drawable.unauth_data_sharing : R.drawable.auth_data_sharing);
    }

    /**
     * Static wrapper used from the anonymous callback to update the icon on the given screen.
     */
    private static void setDataSharingState(SettingsScreen setting,boolean granted) {
        setting.updateDataSharingIcon( granted);
    }

    /**
     * Label and content description always match. Granted offers unauthorize_data_sharing, and not
     * granted offers authorize_data_sharing.
     */
    void updateDataSharingText(boolean granted) {
        dataSharingText.setText(granted ? TranslationManager.getTranslation(host, "unauthorize_data_sharing", R.string.unauthorize_data_sharing) : TranslationManager.getTranslation(host, "authorize_data_sharing", R.string.authorize_data_sharing));
        dataSharingLayout.setContentDescription(granted ? TranslationManager.getTranslation(host, "unauthorize_data_sharing", R.string.unauthorize_data_sharing) : TranslationManager.getTranslation(host, "authorize_data_sharing", R.string.authorize_data_sharing));
    }

    /**
     * Changes the shared static flag only. The row's look changes the next time
     * applySettingOptions runs, and the opt-out response also updates the row itself.
     */
    public static void setResearchOptedOut(boolean optedOut) {
        researchOptedOut = optedOut;
    }
}

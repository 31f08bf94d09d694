/*
 * Drives a server-defined onboarding flow. Subclasses pass a screen name to routeScreen or
 * routeScreenDelayed, which splits it on '#' into a type and a path and hands it to a launcher
 * that starts the next activity, usually with the onboarding screen and user model as extras. The
 * class also draws CardsItem lists as tappable option cards, with looks that depend on each card's
 * style. It filters out rapid repeated taps and reports screen-seen and screen-submit analytics.
 * validateAccessCode2 posts an access code to the API and applies the returned subscription and
 * language. Shared state links these parts: userModel comes from the launching intent or from
 * routeScreen, card taps and isThrottled share lastClickTime, and showPendingView sets pendingView
 * and delayTransition so that the next delayed route waits for its fade-out.
 */
package bot.touchkin.ui.onboarding.uk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import base.BaseActivity;
import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.model.UserModel;
import bot.touchkin.otp_verification.OtpBaseActivity;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.assessment.ClinicalAssessment;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.ui.onboarding.ActivityExplainer;
import bot.touchkin.ui.onboarding.ContextActivity;
import bot.touchkin.ui.onboarding.DynamicOnbActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.v2.ActivityAskName;
import bot.touchkin.ui.onboarding.v2.ActivityBuildSpace;
import bot.touchkin.ui.onboarding.v2.ActivityLanguageSelection;
import bot.touchkin.ui.onboarding.v2.ActivityToolBuilder;
import bot.touchkin.ui.onboarding.v2.ConversionAssessment;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.onboarding.v2.ReferralActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;

import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import databinding.ImageDescriptionBaseBinding;

import api.ApiClient;
import api.RequestBodies;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses must supply continueOnboarding, which the connection-error Snackbar's retry action
 * runs again.
 */
public abstract class OnboardingBaseActivity extends BaseActivity {
  /**
   * Request code for the privacy-and-terms screen opened by openPrivacyAndTerms2. A RESULT_OK
   * answer to it sends the user straight to coach chat. It is protected and not final, so a
   * subclass can change it before launching.
   */
  protected int accessCodeRequestCode = 2324;
  protected UserModel userModel;
  /**
   * Both onCardClicked (500 ms window) and isThrottled (5000 ms window) read and write this value.
   * An accepted tap through either one restarts the window of the other.
   */
  private long lastClickTime;
  private Snackbar snackbar;
  /**
   * Only showPendingView sets this. While it is null, a result for request code 2312 does nothing
   * here.
   */
  private View pendingView;
  /**
   * Read only by openMedicationReminder, where it adds NEW_TASK and CLEAR_TASK flags to the
   * launch.
   */
  private boolean clearTask = false;
  /**
   * showPendingView sets this to true, and this class never clears it, so every later
   * routeScreenDelayed call waits 700 ms.
   */
  private boolean delayTransition = false;

  /**
   * Clears the whole task so that Back cannot return to onboarding, and opens the navigation
   * screen with the "coach" extra set.
   */
  private void openCoachChat() {
    Intent intent = new Intent(OnboardingBaseActivity.this, NavigationActivity.class);
    intent.putExtra("coach", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * If this activity was itself started with an ONBOARDING extra, that extra is passed on as it is
   * and the onboardingScreen argument is ignored. The activity stays open, so the 2312 result
   * comes back here.
   */
  private void openConversionPlans(
      UserModel.OnboardingScreen onboardingScreen, String screnType) {
    Intent intent = new Intent(this, ConversionPlans.class);
    intent.putExtra("source", "onboarding");
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING")) {
      intent.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
    } else {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    intent.putExtra("SCREEN_TYPE", screnType);
    intent.putExtra("SRC_OPEN", "ONBOARDING");
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
  }

  private void openContextActivity(String type) {
    Intent intent = new Intent(this, ContextActivity.class);
    intent.putExtra("from_onb", true);
    intent.putExtra("type", type);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  private void openDynamicOnboarding(
      String type, UserModel.OnboardingScreen onboardingScreen) {
    Intent intent = new Intent(this, DynamicOnbActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("ONBOARDING", onboardingScreen);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * The full screen name goes in as "type", so any "#path" suffix reaches the OTP screen. This
   * activity stays on the back stack.
   */
  private void openOtpVerification(
      UserModel.OnboardingScreen onboardingScreen, String launch_type) {
    Intent intent = new Intent(this, OtpBaseActivity.class);
    intent.putExtra("type", launch_type);
    intent.putExtra("ONBOARDING", onboardingScreen);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * The explainer receives the part after '#' as "path" and the whole name as "type". finish()
   * then takes this screen off the back stack.
   */
  private void openExplainer(String path, String type) {
    Intent intent = new Intent(this, ActivityExplainer.class);
    intent.putExtra("type", type);
    intent.putExtra("path", path);
    startActivity(intent);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Each extra is added only when it is non-null. The type string tells the GP screen which of its
   * intro, activation or referral variants to show.
   */
  private void openGpScreen(UserModel.OnboardingScreen onboardingScreen, String type) {
    Intent intent = new Intent(OnboardingBaseActivity.this, ActivityGpScreen.class);
    if (onboardingScreen != null) {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    if (userModel != null) {
      intent.putExtra("USER_MODEL", userModel);
    }
    intent.putExtra("type", type);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * The user model goes in through a separate Bundle that putExtras merges in. It is added even
   * when null, unlike in openGpScreen.
   */
  private void openConversionAssessment(UserModel.OnboardingScreen onboardingScreen) {
    Intent intent = new Intent(OnboardingBaseActivity.this, ConversionAssessment.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("USER_MODEL", userModel);
    if (onboardingScreen != null) {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    intent.putExtras(bundle);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  private void openLanguageSelection(String type) {
    Intent intent = new Intent(this, ActivityLanguageSelection.class);
    intent.putExtra("from_onb", true);
    intent.putExtra("type", type);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * Uses the same extras pattern as openConversionAssessment: the user model is always bundled,
   * and the screen is added only when non-null.
   */
  private void openBuildSpace(UserModel.OnboardingScreen onboardingScreen) {
    Intent intent = new Intent(this, ActivityBuildSpace.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("USER_MODEL", userModel);
    if (onboardingScreen != null) {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    intent.putExtras(bundle);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * NEW_TASK plus CLEAR_TASK discards every earlier onboarding activity, so the tool builder
   * becomes the root of a fresh task.
   */
  private void openToolBuilder(UserModel.OnboardingScreen onboardingScreen) {
    Intent intent = new Intent(this, ActivityToolBuilder.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    if (onboardingScreen != null) {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * The cleared task makes the name screen the only activity left, so there is no call to finish()
   * here.
   */
  private void openAskName(String screnName) {
    Intent intent = new Intent(this, ActivityAskName.class);
    intent.putExtra("SCREEN_NAME", screnName);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  private void openReferral() {
    Intent intent = new Intent(OnboardingBaseActivity.this, ReferralActivity.class);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Forwards extras the same way as openConversionPlans. It is the only launcher here that uses
   * fade animations instead of none, and this activity stays open.
   */
  private void openToolPremium(UserModel.OnboardingScreen onboardingScreen) {
    Intent intent = new Intent(this, ToolPremiumActivity.class);
    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING")) {
      intent.putExtra("ONBOARDING", getIntent().getExtras().getSerializable("ONBOARDING"));
    } else {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }

    intent.putExtra("SRC_OPEN", "onboarding");
    intent.putExtra("source", "onboarding");
    startActivityForResult(intent, 2312);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  /**
   * Clears the task, bundles the user model even when it is null, and adds the screen only when it
   * is non-null.
   */
  private void openCustomActivity(UserModel.OnboardingScreen onboardingScreen) {
    Intent intent = new Intent(OnboardingBaseActivity.this, UkCustomActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    Bundle bundle = new Bundle();
    bundle.putSerializable("USER_MODEL", userModel);
    if (onboardingScreen != null) {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    intent.putExtras(bundle);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Serves the "set_up_medication_reminder_2" route. Unlike openMedicationReminder, it neither
   * marks onboarding as done nor honours clearTask.
   */
  private void openSetReminder(UserModel.OnboardingScreen onboardingScreen) {
    Intent intent = new Intent(this, SetReminder.class);
    if (onboardingScreen != null) {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    if (userModel != null) {
      intent.putExtra("USER_MODEL", userModel);
    }
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Static entry into the private applyLanguage, called from the access-code callback with the
   * response body, which may be null.
   */
  static void applyStatus(OnboardingBaseActivity onboardingBaseActivity, SubscriptionStatus body) {
    onboardingBaseActivity.applyLanguage(body);
  }

  /**
   * Serves both the medication-reminder route and the app-lock routes, and the "type" extra tells
   * them apart.
   */
  private void openMedicationReminder(UserModel.OnboardingScreen onboardingScreen, String type) {
    Intent intent = new Intent(this, AskMedicineReminder.class);
    if (onboardingScreen != null) {
      intent.putExtra("ONBOARDING", onboardingScreen);
    }
    if (userModel != null) {
      intent.putExtra("USER_MODEL", userModel);
    }
    // Onboarding is marked complete before the reminder or lock screen starts, so it counts as
    // done even if the user leaves that screen.
    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, true);
    if (clearTask) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    intent.putExtra("type", type);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  protected abstract void continueOnboarding();

  /**
   * Leaves the locale unchanged when the body is null or its language is null or empty.
   */
  private void applyLanguage(SubscriptionStatus body) {
    if (body != null && !TextUtils.isEmpty(body.getLanguage())) {
      AppUtils.setAppLocale(OnboardingBaseActivity.this, body.getLanguage());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK on the access-code request opens coach chat. A cancelled access-code result
    // falls through to the 2312 check, which it does not match unless a subclass changes
    // accessCodeRequestCode to 2312.
    if (resultCode == RESULT_OK && requestCode == accessCodeRequestCode) {
      Intent intent = new Intent(OnboardingBaseActivity.this, CoachChatActivity.class);
      intent.putExtra("BACK_STACK", false);
      startActivity(intent);
      finish();
    } else if (requestCode == 2312) {
      // Undoes the fade-out from showPendingView, so the view is visible again when the user
      // returns from a launched screen.
      if (pendingView != null) {
        AppUtils.fadeIn(pendingView, 100);
        pendingView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window background and status bar switch to the sleep colour when
    // ChatApplication.isTrialOff() is true. setStatusBarColor exists only on API 21 and above,
    // hence the guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (ChatApplication.isTrialOff()) {
        getWindow().setBackgroundDrawableResource(R.color.sleep_background);
        getWindow()
            .setStatusBarColor(ContextCompat.getColor(this, R.color.sleep_background));
      } else {
        getWindow().setBackgroundDrawableResource(R.color.white);
        getWindow().setStatusBarColor(Color.WHITE);
      }
    }
    // Without this extra userModel stays null until routeScreen assigns it. Launchers that bundle
    // it unconditionally then send a null model.
    if (getIntent().hasExtra("USER_MODEL")) {
      userModel = (UserModel) getIntent().getSerializableExtra("USER_MODEL");
    }
  }

  /**
   * The Snackbar action callback. It ignores the view and reruns the subclass's
   * continueOnboarding.
   */
  private void onRetryClicked(View view) {
    continueOnboarding();
  }

  /**
   * name must not be null. For "step_assessment#sleep/1", type becomes "step_assessment" and path
   * "sleep/1". With no '#', both are the whole name. Only the first two parts are used, so "a#b#c"
   * gives path "b". "#x" gives an empty type, which falls to the default case and ends onboarding.
   */
  protected void routeScreen(UserModel userModel1, String name, UserModel.OnboardingScreen onboardingScreen) {
    this.userModel = userModel1;
    // A screen name may carry a path after '#': "type#path"
    String type = name;
    String path = name;
    if (name.contains("#")) {
      type = name.split("#")[0];
      path = name.split("#")[1];
    }
    // Matching uses only the type and is case-sensitive. Many launchers still get the full name,
    // so the '#' suffix travels with them as their "type" extra.
    switch (type) {
      // Unlike most launchers, this one and step_assessment also receive the path.
      case "explainer_screen":
        openExplainer(path, name);
        break;
      case "search":
      case "ministry_selection":
        openChooseCouncil(name);
        break;
      case "partner_intro":
        openGpScreen(onboardingScreen, "partner_intro");
        break;
      case "partner_activation":
        openGpScreen(onboardingScreen, "partner_activation");
        break;
      case "credential_verification":
        openOtpVerification(onboardingScreen, name);
        break;
      case "update_nickname":
        openAskName("update_nickname");
        break;
      case "set_up_medication_reminder":
        openMedicationReminder(onboardingScreen, "set_up_medication_reminder");
        break;
      case "set_up_medication_reminder_2":
        openSetReminder(onboardingScreen);
        break;
      // Both lock types share the medication-reminder launcher, which tells them apart by the full
      // name it receives.
      case "app_lock_setup":
      case "app_lock":
        openMedicationReminder(onboardingScreen, name);
        break;
      case "dynamic_content_screen":
        openDynamicOnboarding(name, onboardingScreen);
        break;
      case "onb_picker":
        openLanguageSelection(name);
        break;
      case "referral_result":
        openGpScreen(onboardingScreen, "referral_result");
        break;
      case "referral_agreement":
        openGpScreen(onboardingScreen, "referral_agreement");
        break;
      case "lifechallenges_selection_screen":
        openBuildSpace(onboardingScreen);
        break;
      case "onboarding_loader":
        openToolBuilder(onboardingScreen);
        break;
      case "self_help_sell":
      case "therapy_help_sell":
        openConversionPlans(onboardingScreen, name);
        break;
      case "digital_premium_sell":
        openToolPremium(onboardingScreen);
        break;
      case "referral_screen":
        openReferral();
        break;
      case "nickname":
        openAskName("nickname");
        break;
      case "help_screen":
      case "help_screen_sleep":
        openConversionAssessment(onboardingScreen);
        break;
      case "pain_availability":
      case "pain_feel_alive":
      case "pain_assessment_1":
      case "onb_assessment":
      case "pain_challenges":
        openClinicalAssessment(name);
        break;
      // Instead of opening a screen, returns the current user model through finishWithUserModel
      // and closes.
      case "SLEEP_ASSESSMENT":
        finishWithUserModel();
        break;
      case "council_selection":
        openChooseCouncil(name);
        break;
      case "select_partner":
        openCustomActivity(onboardingScreen);
        break;
      case "wysa_chat":
        // Marks the build space as seen before entering chat, as finishOnboarding does. The extras
        // ask the navigation screen to start the bot at once, and the task is cleared with no
        // animation.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        Intent intent = new Intent(OnboardingBaseActivity.this, NavigationActivity.class);
        intent.putExtra("IMMEDIATE", true);
        intent.putExtra("ACTION", "trigger_bot");
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 2312);
        break;
      case "open_coach_chat":
      case "coach_inbox":
        openCoachChat();
        break;
      case "step_assessment":
        openAssessment(path, name);
        break;
      case "context_screen":
        openContextActivity(name);
        break;
      case "coach_book_session":
        openBookAppointment();
        break;
      case "book_session":
        openBookSession();
        break;
      // "feed" and any type not listed end onboarding on the main navigation screen.
      case "feed":
      default:
        finishOnboarding();
        break;
    }
  }

  /**
   * The index is the 1-based position stored by renderCardViews. A tap within 500 ms of the last
   * accepted one is ignored. For example, a tap at 10.3 s after one accepted at 10.0 s is dropped.
   * The callback gets the item from the view's default tag, and analytics records the card type
   * together with its index.
   */
  private void onCardClicked(AckCallback ackCallback, CardsItem cardsItem, View view) {
    int index = (int) view.getTag(R.string.object_key);
    if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
      return;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    ackCallback.onResult((CardsItem) view.getTag());
    trackScreenSubmit(cardsItem.getType(), index);
  }

  private void openAssessment(String screen, String type) {
    Intent intent = new Intent(this, AssessmentActivity.class);
    intent.putExtra("from_onb", true);
    intent.putExtra("path", screen);
    intent.putExtra("type", type);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * Does not call finish(). CLEAR_TASK removes this activity along with the rest of the task.
   */
  private void finishOnboarding() {
    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
    Intent intent = new Intent(OnboardingBaseActivity.this, NavigationActivity.class);
    intent.putExtra("ONBOARDING", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * Shared by the search, ministry and council routes. The full name tells ActivityChoseCouncil
   * which list to show, and userModel is passed even when it is null.
   */
  private void openChooseCouncil(String name) {
    Intent intent = new Intent(this, ActivityChoseCouncil.class);
    intent.putExtra("USER_MODEL", userModel);
    intent.putExtra("type", name);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Booking opens in a web-view dialog over this activity rather than as a new screen, so nothing
   * comes back through onActivityResult.
   */
  private void openBookAppointment() {
    String bookUrl = "https://api.coach.example" + "/api/appointment";
    AppUtils.showWebViewDialog(bookUrl, getSupportFragmentManager(), "coach", true);
  }

  /**
   * Nothing in this class handles request code 653, so only a subclass override of
   * onActivityResult can act on its result.
   */
  protected void openBookSession() {
    Intent intent = new Intent(this, BookSessionActivity.class);
    intent.putExtra("source", "onboarding");
    startActivityForResult(intent, 653);
  }

  /**
   * Always posts to the main looper, so even a 0 ms delay runs after the current message. The 700
   * ms delay matches the fade-out length in showPendingView, so routing starts once the view has
   * faded.
   */
  protected void routeScreenDelayed(final UserModel userModel1, final String screenName, final UserModel.OnboardingScreen onboardingScreen) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> routeScreen(userModel1, screenName, onboardingScreen), delayTransition ? 700 : 0);
  }

  /**
   * Logged through logEvent2 under a fixed event name, with the screen type as its only parameter.
   */
  protected void trackScreenSeen(String type) {
    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    logEvent2("ONB_SCREEN_SEEN", bundle);
  }

  /**
   * A null or empty code returns before launching anything. Otherwise the code goes in as "QUERY",
   * and onActivityResult handles the reply.
   */
  public void openPrivacyAndTerms2(String code) {
    Intent intent = new Intent(OnboardingBaseActivity.this, PrivacyAndTermsActivity.class);
    if (TextUtils.isEmpty(code)) {
      return;
    }
    intent.putExtra("QUERY", code);
    startActivityForResult(intent, accessCodeRequestCode);
  }

  /**
   * Returns true while less than 5 s has passed since the last accepted tap, without updating the
   * time. Otherwise it records now and returns false. For example, calls at t, t+3 s and t+6 s
   * return false, true and false.
   */
  protected boolean isThrottled() {
    if ((SystemClock.elapsedRealtime() - lastClickTime) < 5000) {
      return true;
    }
    lastClickTime = SystemClock.elapsedRealtime();
    return false;
  }

  /**
   * The JSON body holds the code, a fixed version field and the stored sid when there is one. A
   * JSONException is only logged, and the request is still sent with the fields added so far.
   * ackCallback is called on every path: with the body on 200, and with null otherwise or on
   * network failure.
   */
  protected void validateAccessCode2(String accessCode, final AckCallback ackCallback) {
    JSONObject postParams = new JSONObject();
    try {
      postParams.put("code", accessCode);
      postParams.put("version", 881);
      if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID)) {
        postParams.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));
      }
    } catch (JSONException e) {
      Logger.log("EXCEPTION", e.getMessage());
    }

    RequestBody body = RequestBodies.create(postParams);
    Call<SubscriptionStatus> call =
        ApiClient.getInstance().getBotApiService().validateAccessCode(body);
    call.enqueue(
        new Callback<SubscriptionStatus>() {
          @Override
          public void onResponse(Call<SubscriptionStatus> call, Response<SubscriptionStatus> response) {
            switch (response.code()) {
              case 200:
                // A successful code replaces any pending invite referral, so the stored invite is
                // removed.
                if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.INVITED_REFERRAL)) {
                  ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.INVITED_REFERRAL);
                }
                ChatApplication.logEventName("ACCESS_CODE_SUCCESS");
                // The callback runs before the subscription refresh, the coach-token refresh and
                // the locale change. Unlike the other branches, this one does not dismiss the
                // progress dialog.
                ackCallback.onResult(response.body());
                BillingManager.getInstance().refreshSubscription();

                if (response.body() != null && response.body().hasCoach()) {
                  refreshCoachToken();
                }
                OnboardingBaseActivity.applyStatus(
                    OnboardingBaseActivity.this, response.body());
                break;
              // Both statuses are treated as a rejected code. The error body is parsed first as
              // SubscriptionStatus. If it carries an in-app model, that model is shown. Otherwise
              // the body is parsed again as a ResponseModel and its message is shown in a toast,
              // or "Invalid Code" when parsing gives null.
              case 403:
              case 429:
                ackCallback.onResult(null);
                ChatApplication.logEventName("ACCESS_CODE_INVALID");
                dismissProgressDialog();
                try {
                  String responseString = null;
                  ResponseBody responseBody = response.errorBody();
                  if (responseBody != null) {
                    // An OkHttp response body can be read only once, so the string is kept and
                    // reused for both Gson parses.
                    responseString = responseBody.string();
                  }
                  if (responseString != null) {
                    SubscriptionStatus subscriptionStatus =
                        new Gson().fromJson(responseString, SubscriptionStatus.class);
                    if (subscriptionStatus != null && subscriptionStatus.getInAppModel() != null) {
                      InAppModel inAppModel = subscriptionStatus.getInAppModel();
                      InAppManager.getInstance().show(inAppModel, getSupportFragmentManager());
                    } else {
                      ResponseModel responseModel =
                          new Gson().fromJson(responseString, ResponseModel.class);
                      Toast.makeText(
                              OnboardingBaseActivity.this,
                              responseModel == null ? "Invalid Code" : responseModel.getMessage(),
                              Toast.LENGTH_LONG)
                          .show();
                    }
                  }
                } catch (Exception e) {
                  Logger.log("EXCEPTION", e.getMessage());
                }
                break;
              // Any other status, such as 401 or 500, is a generic failure: null result, dialog
              // dismissed, and a separate analytics event.
              default:
                ackCallback.onResult(null);
                dismissProgressDialog();
                ChatApplication.logEventName("ACCESS_CODE_FAILED");
                break;
            }
          }

          @Override
          public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
            dismissProgressDialog();
            Logger.log("EXCEPTION", t.getMessage());
            ackCallback.onResult(null);
          }
        });
  }

  /**
   * Renders the cards as primary, which means coloured and clickable.
   */
  protected void renderCards(LinearLayout cardLayout, List items, AckCallback ackCallback) {
    renderCardViews(cardLayout, items, ackCallback, true);
  }

  /**
   * Clears the layout first, so calling it again replaces the earlier cards. A null list leaves
   * the layout empty. The raw List is cast to List<CardsItem>, so elements of another type throw
   * ClassCastException inside the loop. Each card is inflated unattached and then added in list
   * order.
   */
  protected void renderCardViews(
      LinearLayout cardLayout, List items, AckCallback ackCallback, boolean primary) {
    cardLayout.removeAllViews();
    if (items == null) {
      return;
    }
    int index = 1;
    for (CardsItem cardsItem : (List<CardsItem>) items) {
      ImageDescriptionBaseBinding optionsViewBinding =
          DataBindingUtil.inflate(
              LayoutInflater.from(OnboardingBaseActivity.this),
              R.layout.text_image,
              cardLayout,
              false);
      // An image URL forces the "image_url" style and overrides any style from the server. This
      // changes the item itself.
      if (!TextUtils.isEmpty(cardsItem.getImageUrl())) {
        cardsItem.setStyle("image_url");
      }
      // A card with no style gets the light grey filled background. An unknown non-empty style
      // hits the default branch and keeps the layout's own look.
      if (!TextUtils.isEmpty(cardsItem.getStyle())) {
        switch (cardsItem.getStyle()) {
          case "down_button":
            optionsViewBinding.imageView.setVisibility(View.GONE);
            optionsViewBinding.titleView.setVisibility(View.GONE);
            optionsViewBinding.downArrow.setVisibility(View.VISIBLE);
            break;
          case "image_url":
            optionsViewBinding.setIsImage(true);
            optionsViewBinding.imageView.setVisibility(View.VISIBLE);
            optionsViewBinding.cardContainer.setBackgroundResource(
                R.drawable.white_rectangle);
            optionsViewBinding.setImageUrl(cardsItem.getImageUrl());
            optionsViewBinding.titleView.setVisibility(View.GONE);
            break;
          case "plain":
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              optionsViewBinding.titleView.setLetterSpacing(0.1f);
              // The font style comes from the item, and the size is fixed at 15sp. The full-width
              // layout and padding below are skipped when the host is UkCustomActivity.
              optionsViewBinding.titleView.setTypeface(Typeface.SANS_SERIF, cardsItem.getFontStyle());
              optionsViewBinding.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
              if (!(OnboardingBaseActivity.this instanceof UkCustomActivity)) {
                RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                optionsViewBinding.titleView.setLayoutParams(params);
                // setPadding takes raw pixels, and these values are used without dpToPx, unlike in
                // the button styles.
                optionsViewBinding.titleView.setPadding(16, 10, 16, 10);
              }
            }
            break;
          case "button":
            optionsViewBinding.setIsImage(false);
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionsViewBinding.titleView.setLayoutParams(layoutParams);
            // Converts 30dp for the sides and 16dp for top and bottom to pixels for this density.
            int sides = AppUtils.dpToPx(30, OnboardingBaseActivity.this);
            int upDown = AppUtils.dpToPx(16, OnboardingBaseActivity.this);
            optionsViewBinding.titleView.setPadding(sides, upDown, sides, upDown);
            optionsViewBinding.cardContainer.setBackgroundResource(R.drawable.round_white);
            break;
          case "button_rectangle":
            optionsViewBinding.setIsImage(false);
            optionsViewBinding.cardContainer.setBackgroundResource(R.drawable.white_rectangle);
            break;
          case "url":
            optionsViewBinding.setIsImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              optionsViewBinding.titleView.setLetterSpacing(0);
            }
            optionsViewBinding.cardContainer.setBackgroundColor(0);
            // Wraps the title in underline tags on the CardsItem itself, so the changed title
            // stays on the item.
            cardsItem.setTitle("<u>" + cardsItem.getTitle() + "</u>");
            break;
          case "button_border":
            optionsViewBinding.setIsImage(false);
            RelativeLayout.LayoutParams layoutParams2 =
                new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionsViewBinding.titleView.setLayoutParams(layoutParams2);
            int sidePadding2 = AppUtils.dpToPx(30, OnboardingBaseActivity.this);
            int upDownPadding = AppUtils.dpToPx(16, OnboardingBaseActivity.this);
            optionsViewBinding.titleView.setPadding(sidePadding2, upDownPadding, sidePadding2, upDownPadding);
            // A primary card gets the orange outline, orange text and a 6-unit shadow. A secondary
            // card gets a grey background, disabled text colour and no shadow.
            if (primary) {
              optionsViewBinding.cardContainer.setBackgroundResource(
                  R.drawable.rounded_orange);
              optionsViewBinding.titleView.setTextColor(ContextCompat.getColor(this, R.color.org));

              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                optionsViewBinding.cardContainer.setElevation(6.0f);
              }
            } else {
              optionsViewBinding.cardContainer.setBackgroundResource(
                  R.drawable.light_gray_round_circle);
              optionsViewBinding.titleView.setTextColor(
                  ContextCompat.getColor(this, R.color.button_disabled));

              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                optionsViewBinding.cardContainer.setElevation(0.0f);
              }
            }
            break;
          case "button_filled":
            optionsViewBinding.setIsImage(false);
            RelativeLayout.LayoutParams layoutParams3 =
                new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            optionsViewBinding.titleView.setLayoutParams(layoutParams3);
            int sidePadding3 = AppUtils.dpToPx(30, OnboardingBaseActivity.this);
            int upDownPadding3 = AppUtils.dpToPx(16, OnboardingBaseActivity.this);
            optionsViewBinding.titleView.setPadding(
                sidePadding3, upDownPadding3, sidePadding3, upDownPadding3);
            // Same split as button_border, but a primary card is filled orange with white text.
            if (primary) {
              optionsViewBinding.cardContainer.setBackgroundResource(
                  R.drawable.rounded_button_orange_bg);
              optionsViewBinding.titleView.setTextColor(ContextCompat.getColor(this, R.color.white));

              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                optionsViewBinding.cardContainer.setElevation(6.0f);
              }
            } else {
              optionsViewBinding.cardContainer.setBackgroundResource(
                  R.drawable.light_gray_round_circle);
              optionsViewBinding.titleView.setTextColor(
                  ContextCompat.getColor(this, R.color.button_disabled));

              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                optionsViewBinding.cardContainer.setElevation(0.0f);
              }
            }
            break;
          default:
            break;
        }
      } else {
        optionsViewBinding.cardContainer.setBackgroundResource(
            R.drawable.light_gray_round_filled);
      }
      // A non-primary card always ends with the disabled text colour, replacing any colour set by
      // its style. A primary card uses the item's textColor when present. Color.parseColor throws
      // IllegalArgumentException on a malformed colour string.
      if (!primary) {
        optionsViewBinding.titleView.setTextColor(
            ContextCompat.getColor(this, R.color.button_disabled));
      } else {
        if (!TextUtils.isEmpty(cardsItem.getTextColor())) {
          optionsViewBinding.titleView.setTextColor(Color.parseColor(cardsItem.getTextColor()));
        }
      }
      // Resets letter spacing to 0 for every card on API 21 and above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        optionsViewBinding.titleView.setLetterSpacing(0);
      }
      optionsViewBinding.setTitle(cardsItem.getTitle());
      // The card has two tags: the default tag holds the item for the click callback, and
      // object_key holds its 1-based position for analytics.
      optionsViewBinding.getRoot().setTag(cardsItem);
      optionsViewBinding.getRoot().setTag(R.string.object_key, index);
      // Only primary cards get a click listener, so secondary cards are shown but cannot be
      // tapped.
      if (primary) {
        optionsViewBinding.getRoot().setOnClickListener(
            view -> onCardClicked(ackCallback, cardsItem, view));
      }
      cardLayout.addView(optionsViewBinding.getRoot());
      index++;
    }
  }

  /**
   * Sends an intent carrying the current userModel, which may be null, to onPendingIntent, then
   * closes this activity without animation.
   */
  public void finishWithUserModel() {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("USER_MODEL", userModel);
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    onPendingIntent(resultIntent);
    overridePendingTransition(0, 0);
    finish();
  }

  /**
   * Fades the view out over 700 ms and turns on the delayed route. A later result for request code
   * 2312 fades it back in.
   */
  protected void showPendingView(View pendingView) {
    this.pendingView = pendingView;
    delayTransition = true;
    AppUtils.fadeOut(pendingView, 700);
  }

  protected void showLoader(View loaderView) {
    loaderView.setVisibility(View.VISIBLE);
  }

  /**
   * The indefinite Snackbar stays until it is dismissed or replaced. Its translated retry action
   * calls onRetryClicked, which reruns continueOnboarding.
   */
  protected void showConnectionError(View view) {
    snackbar = Snackbar.make(
        view,
        TranslationManager.getTranslation(this, "error_connect", R.string.error_connect),
        Snackbar.LENGTH_INDEFINITE);
    snackbar
        .setAction(
            TranslationManager.getTranslation(this, "retry", R.string.retry),
            this::onRetryClicked)
        .show();
  }

  /**
   * A null item gives an empty map. Otherwise the four fields are copied in as they are, so null
   * values can appear.
   */
  protected Map<String, Object> buildCardParams(CardsItem cardsItem) {
    Map<String, Object> deepLinkParams = new HashMap<>();
    if (cardsItem == null) {
      return deepLinkParams;
    }
    deepLinkParams.put("ctaId", cardsItem.getCtaId());
    deepLinkParams.put("elementId", cardsItem.getElementId());
    deepLinkParams.put("title", cardsItem.getTitle());
    deepLinkParams.put("type", cardsItem.getType());
    return deepLinkParams;
  }

  /**
   * INDEX is the 1-based card position passed in from onCardClicked.
   */
  protected void trackScreenSubmit(String type, int index) {
    Bundle bundle = new Bundle();
    bundle.putString("type", type);
    bundle.putInt("INDEX", index);
    logEvent2("ONB_SCREEN_SUBMIT", bundle);
  }

  /**
   * Wraps the name and bundle in an AnalyticsEvents.Event and passes it to
   * ChatApplication.trackEvent.
   */
  protected void logEvent2(String eventName, Bundle bundle) {
    ChatApplication.trackEvent(new AnalyticsEvents.Event(eventName, bundle));
  }

  /**
   * Holds the API origin and HTTP status under the keys "API" and "STATUS". buildErrorBundle adds
   * "MESSAGE" on top.
   */
  protected Bundle buildApiBundle(String origin, int statusCode) {
    Bundle bundle = new Bundle();
    bundle.putString("API", origin);
    bundle.putInt("STATUS", statusCode);
    return bundle;
  }

  protected Bundle buildErrorBundle(String origin, int statusCode, String error) {
    Bundle bundle = buildApiBundle(origin, statusCode);
    bundle.putString("MESSAGE", error);
    return bundle;
  }

  /**
   * Must be set before routing reaches openMedicationReminder. No other launcher reads this flag.
   */
  protected void setClearTask(boolean clearTask) {
    this.clearTask = clearTask;
  }

  /**
   * Shared by all pain and onboarding assessment routes. The full screen name goes in as
   * "screen_type", and this activity finishes once the assessment starts.
   */
  protected void openClinicalAssessment(String type) {
    Intent intent = new Intent(this, ClinicalAssessment.class);
    intent.putExtra("screen_type", type);
    startActivityForResult(intent, 2312);
    overridePendingTransition(0, 0);
    finish();
  }
}

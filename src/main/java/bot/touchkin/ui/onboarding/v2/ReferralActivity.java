/*
 * Runs an onboarding step where the user either types a referral or access code or picks one of
 * the option cards the server describes for a "referral_screen". The screen comes from a user
 * model passed in the intent, from a screen passed in the intent directly, or from the server.
 * Once a screen arrives, its cards are rendered and the title, subtitle, icon and option layouts
 * fade in as a chain of delayed steps. A typed code goes to the access-code validator, which
 * either routes onward or shows the server's error. A tapped card is posted and routes to the
 * screen type the server returns. The fields onboardingScreen and userModel3 are shared state that
 * these flows read after they are set, and progressDialog2 lives from a code submission until
 * dismissProgress.
 */
package bot.touchkin.ui.onboarding.v2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.model.UserModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.CompletionListener;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import app.accessibility.AccessibilityHelper;

import app.databinding.OnboardingScreenBinding;

import api.ApiClient;
import api.RequestBodies;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;

/**
 * As a CompletionListener, onComplete2 starts the same fade-out and build-space hand-off that
 * request code 2434 triggers in onActivityResult.
 */
public class ReferralActivity extends OnboardingBaseActivity implements CompletionListener {


  /**
   * Screen currently shown, set only by showOnboardingScreen; card submission and routing read it,
   * and it stays null until a screen arrives.
   */
  private UserModel.OnboardingScreen onboardingScreen;
  /**
   * User model from the intent; it stays null when the activity starts with a bare screen extra or
   * with no extras, and that null is then passed on when routing and when opening the build-space
   * screen.
   */
  private UserModel userModel3;
  /**
   * Non-null only between referralDone creating the dialog and dismissProgress clearing it.
   */
  private ProgressDialog progressDialog2;
  protected OnboardingScreenBinding binding;
  /**
   * Milliseconds used both as every fade duration and as the gap between reveal steps; with 700,
   * the option layouts start fading in 4 × 700 = 2800 ms after showOnboardingScreen runs.
   */
  int animationDelay = 700;


  /**
   * Scans every screen without breaking, so if several have type "referral_screen" the last one
   * wins; when none match, the screen is fetched from the server instead.
   */
  private void handleUserModel(UserModel userModel) {
    this.userModel3 = userModel;
    List<UserModel.OnboardingScreen> list =  userModel.getOnBoardingScreen();
    UserModel.OnboardingScreen onBoardingScreen = null;
    for (UserModel.OnboardingScreen s : list) {
      if (s.getType().equals("referral_screen")) {
        onBoardingScreen = s;
      }
    }
    if (onBoardingScreen != null) {
      showOnboardingScreen(onBoardingScreen);
    } else {
      fetchReferralScreen();
    }
  }

  /**
   * Clears any stored invited-referral marker, stores the returned subscription status, refreshes
   * the coach token when the status has a coach, then routes to the server's next screen or falls
   * back to the feed.
   */
  private void onAccessCodeSuccess(Response<SubscriptionStatus> response) {
    dismissProgress();
    if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.INVITED_REFERRAL)) {
      ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.INVITED_REFERRAL);
    }
    BillingManager.getInstance().setSubscriptionStatus(response.body());
    if (response.body() != null && response.body().hasCoach()) {
      refreshCoachToken();
    }
    // An empty or missing next-screen value counts the same as no value and sends the user to
    // "FEED".
    if (response.body() != null && !TextUtils.isEmpty(response.body().getNextScreen())) {
      routeScreenDelayed(userModel3, response.body().getNextScreen(), onboardingScreen);
    } else {
      goToFeed();
    }
  }

  /**
   * The error body is read once; if it parses to a status carrying an in-app model, that model is
   * shown, otherwise its message is toasted as a ResponseModel. The invalid_code string is used
   * only when that parse yields null. A missing body shows nothing, and read or parse exceptions
   * are only logged.
   */
  private void onAccessCodeError(Response<SubscriptionStatus> response) {
    dismissProgress();

    try {
      ResponseBody errorBody = response.errorBody();
      String errorResponse = errorBody != null ? errorBody.string() : null;
      if (errorResponse != null) {
        SubscriptionStatus failedStatus = new Gson().fromJson(errorResponse, SubscriptionStatus.class);
        if (failedStatus != null && failedStatus.getInAppModel() != null) {
          InAppModel inAppModel = failedStatus.getInAppModel();
          InAppManager.getInstance().show(inAppModel, getSupportFragmentManager());
        } else {
          ResponseModel responseModel = new Gson().fromJson(errorResponse, ResponseModel.class);
          Toast.makeText(
              this,
              responseModel == null ? getString(R.string.invalid_code) : responseModel.getMessage(),
              Toast.LENGTH_LONG)
              .show();
        }
      }
    } catch (Exception e) {
      Logger.log("EXCEPTION", e.getMessage());
    }
  }

  /**
   * Last reveal step, fading in the left layout and the root layout that holds the rendered option
   * cards.
   */
  private void showOptionViews() {
    AppUtils.fadeIn(binding.leftLayout, animationDelay);
    binding.leftLayout.setVisibility(View.VISIBLE);
    AppUtils.fadeIn(binding.rootLayout, animationDelay);
    binding.rootLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Fades in the left icon, then schedules the option layouts one delay later.
   */
  private void showNextViews() {
    AppUtils.fadeIn(binding.leftIcon, animationDelay);
    binding.leftIcon.setVisibility(View.VISIBLE);
    new Handler().postDelayed(this::showOptionViews, animationDelay);
  }

  /**
   * Third step of the reveal chain; it writes the screen's subtitle into the titleText view.
   */
  private void showSubtitle(UserModel.OnboardingScreen onboardingScreen) {
    binding.titleText.setVisibility(View.VISIBLE);
    binding.titleText.setText(onboardingScreen.getSubtitle());
    AppUtils.fadeIn(binding.titleText, animationDelay);
    new Handler().postDelayed(this::showNextViews, animationDelay);
  }

  /**
   * Second step: binds the whole screen to the layout, writes the screen title into the
   * subtitleText view, and schedules the subtitle step.
   */
  private void showTitle(UserModel.OnboardingScreen onboardingScreen) {
    binding.setScreen(onboardingScreen);
    binding.subtitleText.setVisibility(View.VISIBLE);
    binding.subtitleText.setText(onboardingScreen.getTitle());
    AppUtils.fadeIn(binding.subtitleText, animationDelay);
    new Handler().postDelayed(() -> showSubtitle(onboardingScreen), animationDelay);

  }

  /**
   * Static with a View parameter so it fits as a click-listener method reference; the view itself
   * is ignored.
   */
  private static void logFieldClick(View view) {
    ChatApplication.logEventName("ONBOARDING_REFERRAL_FIELD_CLICKED");
  }


  /**
   * Hands the user model to the build-space screen; overridePendingTransition(0, 0) drops the
   * window animation so the preceding fade-out is the only visible transition.
   */
  private void openBuildSpaceActivity()
  {
    Intent intent = new Intent(this, ActivityBuildSpace.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("USER_MODEL", userModel3);
    intent.putExtras(bundle);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * A JSONException while building the request body is only logged, and no request is sent.
   */
  private void submitReferralCode(String code) {
    try {
      sendAccessCode(code);
    } catch (JSONException e) {
      Logger.log("EXCEPTION", e.getMessage());
    }
  }

  /**
   * Fades the scroll view out upward and opens the build-space screen once that fade has had its
   * full delay.
   */
  private void finishReferralAnimation() {
    AppUtils.fadeOutUp(binding.scrollView, animationDelay);
    new Handler().postDelayed(this::openBuildSpaceActivity, animationDelay);
  }


  /**
   * Asks the server for the screen of type "referral_screen". A network failure, a non-200 code or
   * an empty body shows the connection-error view and logs an ERROR event with the URL and the
   * code, where -1 stands for a network failure.
   */
  private void fetchReferralScreen() {
    ApiClient.getInstance()
        .getBotApiService()
        .getOnBoardingScreen("referral_screen")
        .enqueue(
            new Callback<UserModel.OnboardingScreen>() {
              @Override
              public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                showConnectionError(binding.scrollView);
                Bundle errorData = ReferralActivity.this.buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                ReferralActivity.this.logEvent2("ERROR", errorData);
              }

              @Override
              public void onResponse(
                  Call<UserModel.OnboardingScreen> call,
                  Response<UserModel.OnboardingScreen> response) {
                if (response.body() != null && response.code() == 200) {
                  applyOnboardingScreen(ReferralActivity.this, response.body());
                } else {
                  showConnectionError(binding.scrollView);
                  Bundle errorData = ReferralActivity.this.buildApiBundle(call.request().url().toString(), response.code());
                  ReferralActivity.this.logEvent2("ERROR", errorData);
                }
              }
            });
  }

  /**
   * These static forwarders give the anonymous callbacks access to the private state and handlers
   * of the enclosing activity.
   */
  static UserModel.OnboardingScreen getOnboardingScreenOf(ReferralActivity receiver) {
    return receiver.onboardingScreen;
  }

  static UserModel getUserModelOf(ReferralActivity receiver) {
    return receiver.userModel3;
  }

  static void applyOnboardingScreen(ReferralActivity receiver, UserModel.OnboardingScreen screen) {
    receiver.showOnboardingScreen(screen);
  }

  static void forwardAccessCodeSuccess(ReferralActivity receiver, Response<SubscriptionStatus> response) {
    receiver.onAccessCodeSuccess(response);
  }

  static void forwardAccessCodeError(ReferralActivity receiver, Response<SubscriptionStatus> response) {
    receiver.onAccessCodeError(response);
  }

   /**
    * Stores the screen before rendering so that a card tap, which reads onboardingScreen, finds it
    * set; the title chain then starts one delay later.
    */
   private void showOnboardingScreen(UserModel.OnboardingScreen onBoardingScreen) {
    this.onboardingScreen = onBoardingScreen;
    renderCards(binding.rootLayout, onBoardingScreen.getOptions(), screenCard -> {
      submitCardResponse((CardsItem) screenCard);
    });
    new Handler().postDelayed(() -> showTitle(onBoardingScreen), animationDelay);
  }

   protected void goToFeed()  { routeScreenDelayed(userModel3, "FEED", onboardingScreen); }

   /**
    * Errors from dismissing are swallowed, and the finally block nulls the field so that later
    * calls do nothing.
    */
   protected void dismissProgress() {
    try {
      if (progressDialog2 != null && progressDialog2.isShowing()) {
        progressDialog2.dismiss();
      }
    } catch (Exception e) {
    } finally {
      progressDialog2 = null;
    }
  }

   protected UserModel.OnboardingScreen getOnboardingScreen() {
    return onboardingScreen;
  }

  /**
   * The body always carries the code and the fixed version 881, plus "sid" only when one is
   * stored; the eventData bundle is filled by whichever callback runs and tracked as
   * ONBOARDING_REFERRAL_SUBMITTED.
   */
  protected void sendAccessCode(String code) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("code", code);
    jsonObject.put("version", 881);
    if(ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID)) {
      jsonObject.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));
    }
    final Bundle eventData = new Bundle();
    ApiClient.getInstance()
            .getBotApiService()
            .validateAccessCode(RequestBodies.create(jsonObject))
            .enqueue(
                    new Callback<SubscriptionStatus>() {
                      @Override
                      public void onResponse(
                              Call<SubscriptionStatus> call,
                              Response<SubscriptionStatus> response) {
                        // 200 goes to the success handler, while 403 and 429 go to the error
                        // handler, which also dismisses the progress dialog. Any other code
                        // dismisses the dialog here and shows a generic server-error toast without
                        // reading the body.
                        switch (response.code()) {
                          case 200:
                            eventData.putBoolean("STATUS", true);
                            ReferralActivity.forwardAccessCodeSuccess(ReferralActivity.this, response);
                            break;
                          case 403:
                            eventData.putString("REASON", "CODE IS INVALID");
                            eventData.putBoolean("STATUS", false);
                            ReferralActivity.forwardAccessCodeError(ReferralActivity.this, response);
                            break;
                          case 429:
                            eventData.putString("REASON", "RATE LIMIT");
                            eventData.putBoolean("STATUS", false);
                            ReferralActivity.forwardAccessCodeError(ReferralActivity.this, response);
                            break;
                          default:
                            eventData.putBoolean("STATUS", false);
                            eventData.putString("REASON", "SERVER FAILURE");
                            dismissProgress();
                            ChatApplication.logEventName("ACCESS_CODE_FAILED");
                            Toast.makeText(ReferralActivity.this, "Server Error!", Toast.LENGTH_SHORT).show();
                        }
                        ChatApplication.trackEvent(new AnalyticsEvents.Event("ONBOARDING_REFERRAL_SUBMITTED", eventData));
                      }

                      // On a network failure the analytics event is still tracked and the dialog
                      // is closed, but no message is shown to the user.
                      @Override
                      public void onFailure(Call<SubscriptionStatus> call, Throwable t) {
                        eventData.putBoolean("STATUS", false);
                        eventData.putString("REASON", "SERVER FAILURE");
                        ChatApplication.trackEvent(new AnalyticsEvents.Event("ONBOARDING_REFERRAL_SUBMITTED", eventData));
                        dismissProgress();
                      }
                    });
  }

   /**
    * Attaches the chosen card as the user's response on the current screen, logs the screen type
    * in upper case, and posts the screen to the space-builder endpoint keyed by that type.
    */
   protected void submitCardResponse(CardsItem card) {
    onboardingScreen.setUserResponse(buildCardParams(card));
    ChatApplication.logEventName(onboardingScreen.getType().toUpperCase());
    ApiClient.getInstance()
        .getBotApiService()
        .postSpaceBuilder(onboardingScreen.getType(), onboardingScreen)
        .enqueue(
            new Callback<UserModel.ConversionResponse>() {
              @Override
              public void onFailure(
                  Call<UserModel.ConversionResponse> call, Throwable t) {
                Toast.makeText(ReferralActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                Bundle errorData =  ReferralActivity.this.buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                ReferralActivity.this.logEvent2("ERROR", errorData);
              }

              @Override
              public void onResponse(
                  Call<UserModel.ConversionResponse> call,
                  Response<UserModel.ConversionResponse> response) {
                // On 200 a pending view covers the scroll view and the next screen type named in
                // the response body decides the route.
                if (response.code() == 200) {
                  showPendingView(binding.scrollView);
                  routeScreenDelayed(
                      getUserModelOf(ReferralActivity.this),
                      response.body().getNextScreenType(),
                      getOnboardingScreenOf(ReferralActivity.this));
                } else {
                  // Any other status shows the translated server-error text and logs an ERROR
                  // event with the URL and status code.
                  Toast.makeText(
                          ReferralActivity.this,
                          TranslationManager.getTranslation(ReferralActivity.this ,"server_error", R.string.server_error),
                          Toast.LENGTH_SHORT)
                      .show();
                  Bundle errorData =  ReferralActivity.this.buildApiBundle(call.request().url().toString(), response.code());
                  ReferralActivity.this.logEvent2("ERROR", errorData);
                }
              }
            });
  }

  /**
   * Continuing onboarding from the base class re-fetches the referral screen from the server.
   */
  @Override
   protected void continueOnboarding() { fetchReferralScreen(); }

  public void finishActivity(View v) {
    onBackPressed();
  }

  /**
   * Only request code 2434 triggers the fade-out and build-space hand-off; other codes go only to
   * the superclass.
   */
  @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode)  {
      case 2434:
        finishReferralAnimation();
        break;
    }
  }

   @Override
   public void onBackPressed()
   {
      ChatApplication.logEventName("ONBOARDING_REFERRAL_BACK_CLICKED");
      super.onBackPressed();
   }

  /**
   * The intent decides the start: a USER_MODEL extra takes priority over a referral_screen extra,
   * and with neither the screen is fetched from the server. A null value under either key leaves
   * the screen empty.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.trackScreenSeen("ONBOARDING_REFERRAL_SCREEN_SEEN");

    binding = DataBindingUtil.setContentView(this, R.layout.activity_referral_new);
    Intent intent = getIntent();
    UserModel usermodel = null;
    UserModel.OnboardingScreen onboardingScreen2 = null;

    if (intent.hasExtra("USER_MODEL")) {
      Bundle b = intent.getExtras();
      usermodel = (UserModel) b.getSerializable("USER_MODEL");
      if(usermodel != null) { handleUserModel(usermodel);}
    } else if (intent.hasExtra("referral_screen")) {
      Bundle bundle = intent.getExtras();
      onboardingScreen2 = (UserModel.OnboardingScreen) bundle.getSerializable("referral_screen");
      if(onboardingScreen2 != null) { showOnboardingScreen(onboardingScreen2);}
    } else {
      // when the call is triggered from anywhere else.
      fetchReferralScreen();
    }

    // The submit icon is visible only while the input holds at least one character; when empty it
    // is INVISIBLE, so it keeps its space in the layout.
    binding.inputText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          binding.rightIcon.setVisibility(View.VISIBLE);
        } else {
          binding.rightIcon.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    binding.inputText.setOnClickListener(ReferralActivity::logFieldClick);

    // With accessibility enabled the hint is removed from the input.
    if (AccessibilityHelper.instance.isAccessibilityEnabled()) {
      binding.inputText.setHint(null);
    }

  }

  /**
   * Whitespace is trimmed, so "  AB12 " is sent as "AB12" and an all-space entry only shows the
   * enter-code toast. A valid code shows the progress dialog first and is sent 300 ms later.
   */
  public void referralDone(View view) {

    final String referralCode = binding.inputText.getText().toString().trim();

    if (!TextUtils.isEmpty(referralCode)) {
      progressDialog2 = new ProgressDialog(ReferralActivity.this);
      progressDialog2.setMessage(TranslationManager.getTranslation(ReferralActivity.this ,"redeem_code", R.string.redeem_code));
      progressDialog2.show();
      new Handler()
          .postDelayed(
              () -> submitReferralCode(referralCode),300L);
    } else {
      Toast.makeText(ReferralActivity.this,
              TranslationManager.getTranslation(ReferralActivity.this ,"enter_referral_code", R.string.enter_referral_code),
              Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Called through CompletionListener; it runs the same fade-out and build-space hand-off as
   * request code 2434.
   */
  @Override
  public void onComplete2() {
    finishReferralAnimation();
  }
}

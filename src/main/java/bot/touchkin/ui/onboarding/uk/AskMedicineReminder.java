/*
 * Runs one onboarding step for medication reminders. It fetches a screen description from the bot
 * API, renders its option cards, and posts the tapped card back before routing to the next screen
 * the server names. Card taps go through handleCardAction, which may first require a secure device
 * lock or send the user to ApplicationPinScreen. The PIN result comes back through
 * onActivityResult, which resubmits the card saved in selectedCard. The layout must be bound in
 * onCreate before any network callback runs, since every callback writes into medicineBinding, and
 * submitCard relies on onboardingScreen having been set by showScreen.
 */
package bot.touchkin.ui.onboarding.uk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.wysa.research.R;

import app.databinding.MedicineReminderBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskMedicineReminder extends OnboardingBaseActivity {

    private MedicineReminderBinding medicineBinding;
    /**
     * Set only by showScreen. submitCard writes the user's answer into it and posts it, so no card
     * can be submitted before a screen has loaded.
     */
    private UserModel.OnboardingScreen onboardingScreen;
    /**
     * Kept so onActivityResult can submit the same card after the PIN screen returns.
     */
    private CardsItem selectedCard;

    /**
     * Reloads the screen from the server whenever the base activity asks onboarding to continue.
     */
    @Override
    protected void continueOnboarding() {
        loadScreen();
    }

    private void showScreen(UserModel.OnboardingScreen screen) {
        this.onboardingScreen = screen;
        medicineBinding.setScreen(screen);
        // Each rendered card calls handleCardAction with its CardsItem when tapped.
        renderCards(medicineBinding.optionsContainer, screen.getOptions(), option -> handleCardAction((CardsItem) option));
    }

    private void loadScreen() {
        // The screen type defaults to set_up_medication_reminder and is replaced by the intent's
        // type extra whenever that key is present.
        String screenType = "set_up_medication_reminder";
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("type"))
            screenType = getIntent().getExtras().getString("type");
        Call<UserModel.OnboardingScreen> call = ApiClient.getInstance().getBotApiService().getOnBoardingScreen(screenType);
        call.enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                // Only status 200 counts as success. Any other code is logged with the request URL
                // and replaces the content with a connection error.
                if (response.code() == 200) {
                    showScreen(response.body());
                } else {
                    Bundle bundle = buildApiBundle(call.request().url().toString(), response.code());
                    logEvent2("ERROR", bundle);
                    showConnectionError(medicineBinding.contentLayout);
                }
            }

            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                // Network failures use -1 as the status code in the logged bundle.
                Bundle bundle = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", bundle);
                showConnectionError(medicineBinding.contentLayout);
            }
        });
    }

    private void handleCardAction(CardsItem selectedCard) {
        this.selectedCard = selectedCard;
        // There are three cases: set_lock requires a secure keyguard, set_app_lock opens the PIN
        // screen and waits for its result, and any other action is submitted at once.
        if (!TextUtils.isEmpty(selectedCard.getAction()) && selectedCard.getAction().equals("set_lock")) {
            // Below API 21 the keyguard is not checked and set_lock is submitted directly.
            if (Build.VERSION.SDK_INT >= 21) {
                KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (myKM != null && myKM.isKeyguardSecure()) {
                    Toast.makeText(AskMedicineReminder.this, R.string.app_lock_activated, Toast.LENGTH_SHORT).show();
                    contentPreference.putBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE, true);
                }
                else{
                    // Without a secure device lock nothing is submitted. The user stays on this
                    // screen and can tap again after setting one.
                    Toast.makeText(this, "Please activate phone lock to secure your data", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            submitCard(selectedCard);
        } else if (!TextUtils.isEmpty(selectedCard.getAction()) && selectedCard.getAction().equals("set_app_lock")) {
            Intent appLockIntent = new Intent(AskMedicineReminder.this, ApplicationPinScreen.class);
            // 1302 must match the request code checked in onActivityResult, or the PIN result is
            // ignored.
            startActivityForResult(appLockIntent, 1302);
        } else
            submitCard(selectedCard);
    }

    void submitCard(final CardsItem selectedCard) {
        // The answer travels inside the screen object itself, which is posted to an endpoint named
        // by the screen's type.
        onboardingScreen.setUserResponse(buildCardParams(selectedCard));
        ChatApplication.logEventName(onboardingScreen.getType().toUpperCase());
        Call<UserModel.ConversionResponse> call = ApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen);
        call.enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> body) {
                // On success, routing waits 700 ms after the pending view appears. On any other
                // status a server error toast is shown and the user stays on the screen to choose
                // again.
                if (body.code() == 200) {
                    showPendingView(medicineBinding.contentLayout);
                    final Response<UserModel.ConversionResponse> response = body;
                    // Give the pending view a moment before moving on
                    new Handler().postDelayed(() -> proceed(selectedCard, response), 700);
                } else {
                    Toast.makeText(AskMedicineReminder.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    Bundle bundle = buildApiBundle(call.request().url().toString(), body.code());
                    logEvent2("ERROR", bundle);
                }
            }

            private void proceed(CardsItem selectedCard, Response<UserModel.ConversionResponse> body) {
                // A skip_lock answer is reported to BillingManager only here, after the server has
                // accepted the answer and just before routing.
                if (!TextUtils.isEmpty(selectedCard.getAction()) && selectedCard.getAction().equals("skip_lock")) {
                    BillingManager.getInstance().onLockSkipped();
                }
                // The next screen type comes from the server's reply, not from this screen's
                // options.
                routeScreenDelayed(userModel, body.body().getNextScreenType(), onboardingScreen);
            }

            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                Toast.makeText(AskMedicineReminder.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                Bundle bundle = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", bundle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled PIN screen or any other request code leaves the card unsubmitted, so the
        // user can choose again.
        if (requestCode == 1302 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(this, R.string.pin_activated, Toast.LENGTH_SHORT).show();
            contentPreference.putBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE, true);
            submitCard(selectedCard);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreenSeen("set_up_medication_reminder");
        // The binding is created before loadScreen so the callbacks always find medicineBinding
        // set.
        medicineBinding = DataBindingUtil.setContentView(this, R.layout.activity_medicine_reminder);
        loadScreen();
    }
}

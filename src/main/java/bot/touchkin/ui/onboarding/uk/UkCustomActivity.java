/*
 * Shows the select_partner onboarding screen and posts the chosen option. The screen comes from
 * the USER_MODEL extra when that model's onboarding list holds a screen whose type equals its next
 * screen, and from the API otherwise. Either way scheduleScreen stores it in currentScreen and
 * starts a staged reveal. After animDelayMs the header and footer fade in and the option panel is
 * hidden; after a second delay the option cards are rendered and faded in, so options appear about
 * 1400 ms after the screen is ready. A tapped option is written into currentScreen and posted, and
 * a 200 reply routes to the screen the server names.
 */
package bot.touchkin.ui.onboarding.uk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import java.util.List;

import app.databinding.TitleSubtitleBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UkCustomActivity extends OnboardingBaseActivity {

    private TitleSubtitleBinding customBinding;
    private UserModel.OnboardingScreen currentScreen;
    /**
     * Created in onCreate before any screen is scheduled, because both reveal stages post to it.
     */
    private Handler handler;
    /**
     * Used both for the fade durations and for each of the two reveal delays.
     */
    private int animDelayMs = 700;
    /**
     * Set only from the USER_MODEL extra and handed to routing. It stays null when the activity
     * starts without that extra.
     */
    private UserModel userModel2;

    @Override
    protected void continueOnboarding() {
        fetchPartnerScreen();
    }

    void fetchPartnerScreen() {
        // Status 200 passes the screen into the staged reveal. Other codes and failures log the
        // URL and show a connection error in the right panel.
        Call<UserModel.OnboardingScreen> call = ApiClient.getInstance().getBotApiService().getOnBoardingScreen("select_partner");
        call.enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                if (response.code() == 200) {
                    scheduleScreen(response.body());
                } else {
                    Bundle bundle = buildApiBundle(call.request().url().toString(), response.code());
                    logEvent2("ERROR", bundle);
                    showConnectionError(customBinding.rightPanel);
                }
            }

            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                Bundle bundle = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", bundle);
                showConnectionError(customBinding.rightPanel);
            }
        });
    }

    private void displayScreen(UserModel.OnboardingScreen screen) {
        customBinding.setSubtitle(screen.getHeader());
        customBinding.setTitle(screen.getSubtitle());
        AppUtils.fadeIn(customBinding.footerView, animDelayMs);
        AppUtils.fadeIn(customBinding.header, animDelayMs);
        // Hidden so the options stay out of view until showOptions fills the panel after the next
        // delay.
        customBinding.leftPanel.setVisibility(View.INVISIBLE);
        UkCustomActivity activity = this;
        handler.postDelayed(() -> activity.showOptions(screen), animDelayMs);
    }

    private void showOptions(UserModel.OnboardingScreen screen) {
        List<CardsItem> options = screen.getOptions();
        renderCards(customBinding.leftPanel, options, option -> onOptionSelected((CardsItem) option));
        customBinding.leftPanel.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(customBinding.leftPanel, animDelayMs);
    }

    private void onOptionSelected(CardsItem action) {
        // The answer is stored on the screen object itself, which is then posted whole.
        currentScreen.setUserResponse(buildCardParams(action));
        submitScreen(currentScreen);
    }

    private void scheduleScreen(UserModel.OnboardingScreen screen) {
        this.currentScreen = screen;
        UkCustomActivity activity = this;
        handler.postDelayed(() -> activity.displayScreen(screen), animDelayMs);
    }

    private void submitScreen(UserModel.OnboardingScreen screen) {
        ChatApplication.logEventName(screen.getType().toUpperCase());
        Call<UserModel.ConversionResponse> call = ApiClient.getInstance().getBotApiService().postSpaceBuilder(screen.getType(), screen);
        call.enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> body) {
                // On 200 the right panel shows the pending view, and routing gets no current
                // screen. Other codes and failures show a connection error and log the URL.
                if (body.code() == 200) {
                    showPendingView(customBinding.rightPanel);
                    UkCustomActivity.super.routeScreenDelayed(userModel2, body.body().getNextScreenType(), null);
                } else {
                    showConnectionError(customBinding.rightPanel);
                    Bundle bundle = buildApiBundle(call.request().url().toString(), body.code());
                    logEvent2("ERROR", bundle);
                }
            }

            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                showConnectionError(customBinding.rightPanel);
                Bundle bundle = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", bundle);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        trackScreenSeen("select_partner");
        customBinding = DataBindingUtil.setContentView(UkCustomActivity.this, R.layout.activity_uk_custom);
        Intent intent = getIntent();
        if (intent.hasExtra("USER_MODEL")) {
            userModel2 = (UserModel) intent.getSerializableExtra("USER_MODEL");
            // Use the passed-in screen if it is already part of the model, else fetch it
            UserModel.OnboardingScreen nextScreen = null;
            if (userModel2 != null && userModel2.getNextScreen() != null) {
                String type = userModel2.getNextScreen();
                // The first screen whose type equals the model's next screen wins. When none
                // matches, the screen is fetched from the API instead.
                for (UserModel.OnboardingScreen screen : userModel2.getOnBoardingScreen()) {
                    if (screen.getType().equals(type)) {
                        nextScreen = screen;
                        break;
                    }
                }
            }
            if (nextScreen != null)
                scheduleScreen(nextScreen);
            else
                fetchPartnerScreen();
        } else {
            fetchPartnerScreen();
        }
    }
}

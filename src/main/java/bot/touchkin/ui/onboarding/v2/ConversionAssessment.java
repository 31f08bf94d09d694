/*
 * Shows the help-screen step of onboarding: a title, a subtitle and option cards from a
 * server-defined screen. A tapped card is written into the screen and posted back, and the reply's
 * next screen type drives routing. The screen comes from the intent when one is passed, and
 * otherwise is fetched as help_screen. Every non-200 reply or network failure logs an ERROR event
 * and shows a connection error on the root view.
 */
package bot.touchkin.ui.onboarding.v2;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import databinding.ActivityConversionAssessmentBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "What brings you here" step (help_screen, help_screen_sleep). The screen comes from the
 * ONBOARDING extra, otherwise from the onboarding screen endpoint; the chosen option is posted and
 * the reply names the next screen.
 */
public class ConversionAssessment extends OnboardingBaseActivity {

    private ActivityConversionAssessmentBinding binding;
    private UserModel.OnboardingScreen currentScreen;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_conversion_assessment);
        if (getIntent().hasExtra("ONBOARDING")) {
            currentScreen = (UserModel.OnboardingScreen) getIntent().getSerializableExtra("ONBOARDING");
        }
        // Without a passed screen, the type is always help_screen. An intent here cannot ask for
        // help_screen_sleep except by passing that screen itself.
        type = currentScreen != null ? currentScreen.getType() : "help_screen";
        trackScreenSeen(type);
        // The analytics event above fires before any fetch, so a screen that later fails to load
        // is still counted as seen.
        if (currentScreen != null) showScreen(currentScreen);
        else continueOnboarding();
    }

    @Override
    protected void continueOnboarding() {
        // Any call to continueOnboarding refetches the screen for the current type.
        fetchScreen();
    }

    private void fetchScreen() {
        // The fetch uses type, which the passed screen or the help_screen default already fixed in
        // onCreate.
        ApiClient.getInstance().getBotApiService().getOnBoardingScreen(type).enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                // A 200 status with an empty body is handled as an error, like any other status.
                if (response.code() == 200 && response.body() != null) {
                    currentScreen = response.body();
                    showScreen(currentScreen);
                } else {
                    // The ERROR event records the request URL and the HTTP status. No retry is
                    // started here.
                    logEvent2("ERROR", buildApiBundle(call.request().url().toString(), response.code()));
                    showConnectionError(binding.getRoot());
                }
            }

            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                // Failures carry -1 as the status, together with the exception message.
                logEvent2("ERROR", buildErrorBundle(call.request().url().toString(), -1, t.getMessage()));
                showConnectionError(binding.getRoot());
            }
        });
    }

    private void showScreen(UserModel.OnboardingScreen screen) {
        binding.titleText.setText(screen.getTitle());
        binding.subtitleText.setText(screen.getSubtitle());
        AppUtils.fadeIn(binding.titleText, 700);
        AppUtils.fadeIn(binding.subtitleText, 700);
        // The tapped card arrives as Object and is cast to CardsItem, so the options list must
        // hold CardsItem.
        renderCards(binding.optionsLayout, screen.getOptions(), option -> onOptionSelected((CardsItem) option));
        AppUtils.fadeIn(binding.optionsLayout, 700);
    }

    private void onOptionSelected(CardsItem option) {
        // The answer is stored on currentScreen before posting, so the posted body is the shown
        // screen plus the choice.
        currentScreen.setUserResponse(buildCardParams(option));
        submitScreen(currentScreen);
    }

    private void submitScreen(UserModel.OnboardingScreen screen) {
        // The screen's own type selects the endpoint, which matters when a fetched screen's type
        // differs from the default.
        ApiClient.getInstance().getBotApiService().postSpaceBuilder(screen.getType(), screen).enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {
                if (response.code() == 200 && response.body() != null) {
                    // The pending view covers the options area while routing waits.
                    showPendingView(binding.optionsLayout);
                    // Openers that wait on this screen (request codes 2312 and 7583) see it done.
                    setResult(RESULT_OK);
                    // Routing follows only the reply's next screen type, and userModel comes from
                    // OnboardingBaseActivity.
                    routeScreenDelayed(userModel, response.body().getNextScreenType(), null);
                } else {
                    logEvent2("ERROR", buildApiBundle(call.request().url().toString(), response.code()));
                    showConnectionError(binding.getRoot());
                }
            }

            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                // The cards stay on screen after a failed post, so the user can choose again.
                logEvent2("ERROR", buildErrorBundle(call.request().url().toString(), -1, t.getMessage()));
                showConnectionError(binding.getRoot());
            }
        });
    }
}

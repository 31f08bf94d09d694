/*
 * Shows a two-column grid of selectable life-challenge cards during onboarding and posts the
 * user's choice to the server. onCreate takes the screen definition from the USER_MODEL extra when
 * it has one and otherwise fetches it. In both cases showOnboardingScreen fills in the title,
 * subtitle and button text and staggers the reveal through the shared handler. CardsAdapter2 calls
 * onCardChanged on each toggle to switch the button label, and the button runs submitSelection;
 * both need onboardingScreen to be set first. A 200 reply marks BUILD_SPACE_SEEN and passes the
 * next screen type to the base class routing.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapters.CardsAdapter2;
import app.databinding.ListScreenBinding;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import api.ApiClient;

import com.airbnb.lottie.LottieCompositionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityBuildSpace extends OnboardingBaseActivity implements CardsAdapter2.CardSelectionListener {

    private GridLayoutManager layoutManager;
    private CardsAdapter2 adapter;
    private Bundle extras;
    /**
     * Null until showOnboardingScreen runs; onCardChanged and submitSelection dereference it
     * without a check.
     */
    UserModel.OnboardingScreen onboardingScreen;
    private ListScreenBinding binding;
    private Handler handler = new Handler();
    /**
     * Base step in milliseconds for fade durations and posted reveals; the options container uses
     * twice this value.
     */
    private int delayMs = 700;
    /**
     * True only when the intent carried USER_MODEL, even if no matching screen was found in it;
     * fetchOnboardingScreen uses it to pick the endpoint.
     */
    boolean fromOnboarding = false;
    /**
     * Kept for the life of the activity, so keys from an earlier submit (such as STATUS_CODE) stay
     * in the bundle on later attempts.
     */
    Bundle statusBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(R.color.white);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_build_space);
        // countText doubles as the submit button; its label is the CTA title.
        binding.countText.setOnClickListener(this::buildSpaceClick);

        // Carries the SOURCE attribute for analytics; fetchOnboardingScreen overwrites SOURCE
        // whenever it runs.
        extras = new Bundle();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("USER_MODEL")) {
            fromOnboarding = true;
            extras.putString("SOURCE", "ONBOARDING");
            userModel = (UserModel) getIntent().getExtras().getSerializable("USER_MODEL");
            UserModel.OnboardingScreen starterOnBoarding = null;
            if (userModel != null) {
                // Keeps the last screen whose type matches, so if several match the final one
                // wins; if none match, the screen is fetched instead.
                for (UserModel.OnboardingScreen item : userModel.getOnBoardingScreen()) {
                    if (item.getType().equals("lifechallenges_selection_screen")) {
                        starterOnBoarding = item;

                    }
                }
            }
            if (starterOnBoarding != null) {
                // Preload the animations used by this and the next screen
                LottieCompositionFactory.fromUrl(this, starterOnBoarding.getLottie().getUrl());
                LottieCompositionFactory.fromUrl(this, "https://cdn.app-content.example/assets/animation/splash_screen/breathing.json");
                showOnboardingScreen(starterOnBoarding);
            } else {
                // USER_MODEL was present but held no matching screen; fromOnboarding stays true,
                // so the onboarding endpoint is used.
                fetchOnboardingScreen(extras);
            }

        } else {
            fetchOnboardingScreen(extras);
        }

        // In both fetch paths, SOURCE is replaced synchronously before this line runs. For
        // example, a USER_MODEL without the screen logs FIRST_TIME_PROMPT or APP_UPDATE here, not
        // ONBOARDING.
        ChatApplication.trackEvent(new AnalyticsEvents.Event("PERSONALIZE_SCREEN_SEEN", extras));
    }

    /**
     * The title fades in at once, and the subtitle and the grid setup are both posted delayMs
     * later. setupOptions then posts revealOptions another delayMs on, so with 700 ms the cards
     * appear about 1400 ms after this call.
     */
    private void showOnboardingScreen(UserModel.OnboardingScreen onboardingScreen) {

        this.onboardingScreen = onboardingScreen;
        binding.footerText.setText(onboardingScreen.getTitle());
        binding.footerText.setVisibility(View.VISIBLE);
        binding.countText.setText(onboardingScreen.getCta().getTitle());
        AppUtils.fadeIn(binding.footerText, delayMs);
        binding.emptyText.setText(onboardingScreen.getSubtitle());
        handler.postDelayed(this::revealSubtitle, delayMs);
        handler.postDelayed(() -> setupOptions(onboardingScreen), delayMs);

    }

    /**
     * Casts each element to CardsItem and returns on the first selected one; an empty list gives
     * false.
     */
    private boolean hasSelectedCard(List items) {
        for (Object item : items) {
            CardsItem cardItem = (CardsItem) item;
            if (cardItem.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private void revealSubtitle() {
        binding.emptyText.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.emptyText, delayMs);
    }

    private void revealOptions() {
        binding.itemList.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.itemList, delayMs);
        binding.container.setVisibility(View.VISIBLE);
        // Above API 25 the container gets the white-to-transparent gradient; older versions get a
        // plain transparent colour.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            binding.container.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_white_trans));
        } else {
            binding.container.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        // The container fades over 1400 ms, twice as long as the card list.
        AppUtils.fadeIn(binding.container, delayMs * 2);
    }

    private void setupOptions(UserModel.OnboardingScreen onboardingScreen) {
        layoutManager = new GridLayoutManager(this, 2);
        binding.itemList.setLayoutManager(layoutManager);
        adapter = new CardsAdapter2(onboardingScreen.getOptions(), this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.emptyText.setNestedScrollingEnabled(false);
        }
        // With no item animator, toggling a card rebinds it without the default change animation.
        binding.itemList.setItemAnimator(null);
        binding.itemList.setAdapter(adapter);
        handler.postDelayed(this::revealOptions, delayMs);
    }

    private void fetchOnboardingScreen(Bundle extras) {

        // SOURCE is FIRST_TIME_PROMPT when a user name is already stored and APP_UPDATE otherwise.
        if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.USER_NAME)) {
            extras.putString("SOURCE", "FIRST_TIME_PROMPT");
        } else {
            extras.putString("SOURCE", "APP_UPDATE");
        }

        Call<UserModel.OnboardingScreen> call;
        // fromOnboarding chooses the onboarding screen endpoint; otherwise the update endpoint is
        // called with the app_update reason.
        if (fromOnboarding)
            call = ApiClient.getInstance().getBotApiService().getOnBoardingScreen("lifechallenges_selection_screen");
        else
            call = ApiClient.getInstance().getBotApiService().updateData("lifechallenges_selection_screen", "app_update");

        call.enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                // -1 stands in for the status code because a transport failure has no HTTP
                // response.
                Bundle extras = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", extras);
                showConnectionError(binding.headerLayout);
            }

            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                // Only exactly 200 with a body counts as success; any other code, including other
                // 2xx, is logged and shows the connection error.
                if (response.code() == 200 && response.body() != null) {
                    UserModel.OnboardingScreen onboardingScreen = response.body();
                    showOnboardingScreen(onboardingScreen);
                } else {
                    Bundle extras = buildApiBundle(call.request().url().toString(), response.code());
                    logEvent2("ERROR", extras);
                    showConnectionError(binding.headerLayout);
                }
            }
        });
    }

    @Override
    protected void continueOnboarding() {
        // Runs the fetch again with the same extras bundle, which recomputes SOURCE.
        fetchOnboardingScreen(extras);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void buildSpaceClick(View view) {
        submitSelection();
    }

    @Override
    public void onCardChanged(CardsItem cardsItem) {

        // The label shows the selected CTA while any card is selected and falls back to the
        // default CTA when none is.
        List items = adapter.getSelectedItems();
        if (hasSelectedCard(items)) {
            binding.countText.setText(onboardingScreen.getSelectedCta().getTitle());
        } else {
            binding.countText.setText(onboardingScreen.getCta().getTitle());
        }
    }

    @Override
    public void onScrollToCard(int lastVisibleItem, int firstVisibleItem, int totalItemCount) {

    }

    void submitSelection() {

        List items = adapter.getSelectedItems();
        // Replaces the screen's options with the selected items only, so the posted body carries
        // just the user's picks. The adapter still holds the full list, so a resubmit works the
        // same way.
        onboardingScreen.setOptions(adapter.getSelectedItems());
        // count is 0 when nothing is selected.
        statusBundle.putInt("count", items.size());
        Map<String, Object> userResponse = new HashMap<>();
        // Uses the same rule as onCardChanged: any selection sends the selected CTA's id, and no
        // selection sends the default CTA's id.
        if (hasSelectedCard(items)) {
            userResponse.put("ctaId", onboardingScreen.getSelectedCta().getCtaId());
            onboardingScreen.setUserResponse(userResponse);
        } else {
            userResponse.put("ctaId", onboardingScreen.getCta().getCtaId());
            onboardingScreen.setUserResponse(userResponse);
        }

        // The event name is the screen type in upper case, for example
        // LIFECHALLENGES_SELECTION_SCREEN for the screen found in onCreate.
        ChatApplication.logEventName(onboardingScreen.getType().toUpperCase());
        ApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen).enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                statusBundle.putBoolean("STATUS", false);
                ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("PSS_SUBMITTED", statusBundle), true);
                Toast.makeText(ActivityBuildSpace.this, "Oops! Something went wrong.\nPlease check your Internet and try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {

                // Any code other than 200 shows a toast, records a failed PSS_SUBMITTED with the
                // code, and leaves the user on this screen so they can tap again.
                if (response.code() != 200) {
                    Toast.makeText(ActivityBuildSpace.this, "Oops! Something went wrong.\nPlease check your Internet and try again.", Toast.LENGTH_SHORT).show();
                    statusBundle.putBoolean("STATUS", false);
                    statusBundle.putInt("STATUS_CODE", response.code());
                    ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("PSS_SUBMITTED", statusBundle), true);
                    return;
                }

                statusBundle.putBoolean("STATUS", true);
                statusBundle.putInt("STATUS_CODE", response.code());
                ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("PSS_SUBMITTED", statusBundle), true);

                // The seen flag is stored on any 200, even when the body is null and no routing
                // follows.
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
                if (response.body() != null) {
                    String type = response.body().getNextScreenType();
                    showPendingView(binding.headerLayout);
                    // userModel is the base class field; it is only assigned here when the intent
                    // carried USER_MODEL, and it is passed as is.
                    routeScreenDelayed(userModel, type, onboardingScreen);
                }
            }
        });
    }
}

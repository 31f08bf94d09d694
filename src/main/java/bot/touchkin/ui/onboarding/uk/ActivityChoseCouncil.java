/*
 * Fetches an onboarding screen from the bot API for a screen type, which defaults to
 * "council_selection" and can be replaced by the "type" intent extra, then binds it into the
 * layout. The first option becomes a tappable search field that opens ActivityCouncilSearch, and
 * any other options are drawn as cards. Choosing a card writes that card's parameters into the
 * screen's user response and posts the screen back. A 200 reply routes to the next screen type
 * after a delay. Failed calls and other status codes show a connection error in statusView and log
 * an ERROR event.
 */
package bot.touchkin.ui.onboarding.uk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;

import app.databinding.ChoseCouncilBinding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ActivityChoseCouncil extends OnboardingBaseActivity
 *
 */
public class ActivityChoseCouncil extends OnboardingBaseActivity {
    private ChoseCouncilBinding binding;
    private UserModel.OnboardingScreen onboardingScreen;
    /**
     * Stays at the default unless the launching intent supplies a "type" extra; it selects both
     * the screen that is fetched and the screen that is tracked.
     */
    private String screenType = "council_selection";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            screenType = type;
        }
        // Runs after the extra override so the tracked name matches the screen that is actually
        // requested.
        super.trackScreenSeen(screenType);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chose_council);
        // The binding must already exist at this point, because both API callbacks use
        // binding.statusView.
        loadOnboardingScreen();
    }

    @Override
    protected void continueOnboarding() {
        // The base class calls this to resume, and it simply re-requests the same screenType.
        loadOnboardingScreen();
    }

    private void loadOnboardingScreen() {
        ApiClient.getInstance().getBotApiService().getOnBoardingScreen(screenType)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        showConnectionError(binding.statusView);
                        // A transport failure has no HTTP status, so -1 is passed as the code
                        // along with the exception message.
                        Bundle params = buildErrorBundle(call.request().url().toString(),
                                -1, t.getMessage());
                        logEvent2("ERROR", params);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only exactly 200 counts as success, so any other status, including other
                        // 2xx codes, takes the error branch.
                        if (response.code() == 200) {
                            bindScreen((UserModel.OnboardingScreen) response.body());
                        } else {
                            showConnectionError(binding.statusView);
                            Bundle params = buildApiBundle(call.request().url().toString(), response.code());
                            logEvent2("ERROR", params);
                        }
                    }
                });
    }

    private void bindScreen(UserModel.OnboardingScreen onboardingScreen) {
        // Kept so the search launcher and selectOption can use the same screen object later.
        this.onboardingScreen = onboardingScreen;
        binding.setOnboardingScreen(onboardingScreen);
        // With one option, only the search field is shown. With more, for example [A, B, C], A's
        // title becomes the hint and B and C become cards.
        if (onboardingScreen.getOptions().size() == 1) {
            CardsItem item = (CardsItem) onboardingScreen.getOptions().get(0);
            binding.searchField.setHint(item.getTitle());
            // Not focusable in touch mode, so a tap fires the click listener instead of starting
            // text entry. The activated and pressed states only make it look like an active field.
            binding.searchField.setFocusableInTouchMode(false);
            binding.searchField.setCursorVisible(true);
            binding.searchField.setActivated(true);
            binding.searchField.setPressed(true);
            binding.searchField.setOnClickListener(this::openCouncilSearch);
        } else {
            CardsItem item = (CardsItem) onboardingScreen.getOptions().get(0);
            binding.searchField.setHint(item.getTitle());
            binding.searchField.setFocusableInTouchMode(false);
            binding.searchField.setCursorVisible(true);
            binding.searchField.setActivated(true);
            binding.searchField.setPressed(true);
            binding.searchField.setOnClickListener(this::openCouncilSearchFromHint);

            // Render remaining options as regular cards
            List<CardsItem> cards = new ArrayList<>(onboardingScreen.getOptions());
            cards.remove(0);
            renderCards(binding.cardsContainer, cards, obj -> selectOption((CardsItem) obj));
        }
    }

    /**
     * Display the Council Search UI
     */
    private void openCouncilSearch(View v) {
        Intent intent = new Intent(this, ActivityCouncilSearch.class);
        // The whole screen and the inherited userModel are passed so the search activity can read
        // the options and screen type, post the response and route onward.
        intent.putExtra("ON_BOARDING", onboardingScreen);
        intent.putExtra("USER_MODEL", userModel);
        startActivity(intent);
    }

    private void openCouncilSearchFromHint(View v) {
        Intent intent = new Intent(this, ActivityCouncilSearch.class);
        intent.putExtra("ON_BOARDING", onboardingScreen);
        intent.putExtra("USER_MODEL", userModel);
        startActivity(intent);
    }

    private void selectOption(CardsItem options) {
        // The user response is replaced outright by the chosen card's parameters, not merged.
        onboardingScreen.setUserResponse(buildCardParams(options));
        submitScreen(onboardingScreen);
    }

    private void submitScreen(UserModel.OnboardingScreen onboardingScreen) {
        // The analytics event name is the screen type upper-cased, for example "council_selection"
        // becomes "COUNCIL_SELECTION".
        ChatApplication.logEventName(onboardingScreen.getType().toUpperCase());
        ApiClient.getInstance().getBotApiService()
                .postSpaceBuilder(onboardingScreen.getType(), onboardingScreen)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        showConnectionError(binding.statusView);
                        Bundle params = buildErrorBundle(call.request().url().toString(),
                                -1, t.getMessage());
                        logEvent2("ERROR", params);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            // The pending view covers the wait before the delayed routing runs.
                            showPendingView(binding.statusView);
                            // The next screen type comes from the POST reply, so the server
                            // decides where onboarding goes after this choice.
                            routeScreenDelayed(userModel,
                                    ((UserModel.ConversionResponse) response.body())
                                            .getNextScreenType(), null);
                        } else {
                            showConnectionError(binding.statusView);
                            Bundle params = buildApiBundle(call.request().url().toString(), response.code());
                            logEvent2("ERROR", params);
                        }
                    }
                });
    }
}

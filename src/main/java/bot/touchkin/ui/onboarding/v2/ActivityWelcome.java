/*
 * Shows a welcome screen built from the user's onboarding_description entry, reveals its parts one
 * after another, then routes by the primary CTA's action. onCreate binds the screen only when a
 * USER_MODEL extra is present. bindOnboardingScreen fills the texts, starts the Lottie download
 * and begins a chain of handler posts that reveal title, subtitle, animation, referral button and
 * CTA 700 ms apart. The primary button fades the content out and opens one of three screens,
 * finishing this one. The referral button opens ReferralActivity for a result and fades the
 * content back in on return.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.AnalyticsEvents.Event;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.UserModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import databinding.ActivityWelcomeBinding;

public class ActivityWelcome extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Length of every fade and the spacing between reveal steps, and also the wait between a
     * fade-out and the next screen.
     */
    int animDuration = 700;
    /**
     * Null until bindOnboardingScreen runs; afterwards it is the matched entry or a freshly
     * constructed OnboardingScreen when none matched.
     */
    UserModel.OnboardingScreen onboardingScreen;
    private ActivityWelcomeBinding binding;
    /**
     * Created with the activity on the main thread, so every reveal and navigation step posted
     * here runs on the UI thread.
     */
    private Handler handler = new Handler();
    private UserModel user;


    private void bindOnboardingScreen(final UserModel userModel) {
        user = userModel;

        onboardingScreen = new UserModel.OnboardingScreen();
        // The loop does not stop at a match, so with several onboarding_description entries the
        // last one is used.
        for (UserModel.OnboardingScreen screen : userModel.getOnBoardingScreen()) {
            if (screen.getType().equals("onboarding_description")) {
                onboardingScreen = screen;
            }
        }

        Bundle bundle = getIntent().getExtras();
        String title = onboardingScreen.getTitle();
        // The {name} placeholder is filled only when both a title and a name extra exist;
        // otherwise the title is shown unchanged.
        if (bundle != null && bundle.containsKey("name") && title != null)
            title = title.replace("{name}", bundle.getString("name"));

        binding.titleText.setText(title);
        binding.subtitleText.setText(onboardingScreen.getSubtitle());
        // A missing accessory CTA or CTA leaves that button's text null.
        binding.accessoryCtaButton.setText(onboardingScreen.getAccessoryCta() != null ? onboardingScreen.getAccessoryCta().getTitle() : null);
        binding.ctaButton.setText(onboardingScreen.getCta() != null ? onboardingScreen.getCta().getTitle() : null);

        String url = "https://cdn.assets.example/assets/animation/onboarding_referral.json";
        // Playback begins as soon as loading succeeds, even while the view is still hidden;
        // revealAnimation shows the view on its own schedule whether or not loading has finished.
        com.airbnb.lottie.LottieCompositionFactory.fromUrl(this, url)
                .addListener(composition -> setAnimationComposition((com.airbnb.lottie.LottieComposition) composition))
                .addFailureListener(error -> reportLoadFailure((Throwable) error));

        binding.titleText.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.titleText, animDuration);
        // Reveal timeline with animDuration 700: title at 0 ms, subtitle at 1400 ms (two posts),
        // animation at 2100, referral button at 2800, CTA at 3500.
        handler.postDelayed(this::scheduleSubtitleReveal, animDuration);
    }

    private void setAnimationComposition(com.airbnb.lottie.LottieComposition composition) {
        binding.animationView.setComposition(composition);
        binding.animationView.playAnimation();
    }

    private void reportLoadFailure(Throwable error) {
        // Unlike the loader screen, a failure here only reports; the welcome flow continues
        // without the animation.
        Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();

        Bundle bundle = new Bundle();
        bundle.putString("FILENAME", AppUtils.getFileNameWithoutExtension("https://cdn.assets.example/assets/animation/onboarding_referral.json"));
        bundle.putString("URI", "https://cdn.assets.example/assets/animation/onboarding_referral.json");
        if (AppUtils.getHostFromUrl("https://cdn.assets.example/assets/animation/onboarding_referral.json") != null)
            bundle.putString("DOMAIN", AppUtils.getHostFromUrl("https://cdn.assets.example/assets/animation/onboarding_referral.json"));
        bundle.putString("STATUS", "failure");
        bundle.putString("REASON", error.getLocalizedMessage() != null ? AppUtils.truncate(error.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new Event("LOTTIE_LOADING_FAILED", bundle));
    }

    private void revealAnimation() {
        binding.animationView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.animationView, animDuration);
        scheduleAccessoryReveal();
    }

    private void revealSubtitle() {
        binding.subtitleText.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.subtitleText, animDuration);
        handler.postDelayed(this::revealAnimation, animDuration);
    }

    private void scheduleSubtitleReveal() {
        handler.postDelayed(this::revealSubtitle, animDuration);
    }

    private void navigateFromAction(String action) {
        // Null, empty or any unknown action falls through to ActivityToolBuilder, which reads the
        // ONBOARDING extra to pick its animation; every branch finishes this activity so Back does
        // not return here.
        if (!TextUtils.isEmpty(action) && action.equals("help_screen")) {
            Intent intent = new Intent(ActivityWelcome.this, ConversionAssessment.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ONBOARDING", onboardingScreen);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else if (!TextUtils.isEmpty(action) && action.equals("lifechallenges_selection_screen")) {
            Intent intent = new Intent(ActivityWelcome.this, ActivityBuildSpace.class);
            Bundle bundle = new Bundle();
            // This branch passes the whole user model rather than the selected onboarding screen.
            bundle.putSerializable("USER_MODEL", user);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            Intent intent = new Intent(ActivityWelcome.this, ActivityToolBuilder.class);
            intent.putExtra("ONBOARDING", onboardingScreen);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private void openReferral() {
        Intent intent = new Intent(this, ReferralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_MODEL", user);
        intent.putExtras(bundle);
        // This activity is not finished, so leaving the referral flow returns here, where request
        // code 3453 is matched in onActivityResult.
        startActivityForResult(intent, 3453);
        this.overridePendingTransition(0, 0);
    }

    private void revealCta() {
        binding.ctaButton.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.ctaButton, animDuration);
    }

    private void revealAccessoryCta() {
        // When REFERRER is set the button becomes INVISIBLE rather than GONE, keeping its space so
        // the layout does not shift; the CTA is revealed in both cases.
        if (ConfigPreferences.getInstance().getBoolean(ConfigPreferences.PreferenceKey.REFERRER)) {
            binding.accessoryCtaButton.setVisibility(View.INVISIBLE);
        } else {
            binding.accessoryCtaButton.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.accessoryCtaButton, animDuration);

            // repeat(-1) bounces the button without end, in 2000 ms cycles starting after 200 ms.
            YoYo.with(Techniques.Bounce).repeat(-1).delay(200).interpolate(new AccelerateDecelerateInterpolator()).duration(2000).playOn(binding.accessoryCtaButton);
        }
        handler.postDelayed(this::revealCta, animDuration);
    }

    private void scheduleAccessoryReveal() {
        handler.postDelayed(this::revealAccessoryCta, animDuration);
    }

    public void buildSpaceClick(View v) {


        // With a CTA, the content fades for 700 ms before navigateFromAction runs with the action
        // read now; without one, ActivityToolBuilder opens at once with no fade.
        if (onboardingScreen.getCta() != null) {

            String action = onboardingScreen.getCta().getAction();

            ChatApplication.logEventName("ONBOARDING_INTRO_START_CLICKED");

            AppUtils.fadeOut(binding.contentLayout, animDuration);

            handler.postDelayed(() -> navigateFromAction(action), animDuration);
        } else {
            Logger.log("Activity Welcome", "buildSpaceClick: cta is empty");
            Intent intent = new Intent(ActivityWelcome.this, ActivityToolBuilder.class);
            intent.putExtra("ONBOARDING", onboardingScreen);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }


    public void gotReferralClick(View v) {

        ChatApplication.logEventName("ONBOARDING_INTRO_REFERRAL_CLICKED");

        AppUtils.fadeOut(binding.contentLayout, animDuration);

        // Opening only after the fade keeps the content hidden while ReferralActivity is on top;
        // onActivityResult restores it.
        handler.postDelayed(this::openReferral, animDuration);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 3453 fades the content back in, a cancelled referral
        // included.
        if (3453 == requestCode) {
            AppUtils.fadeIn(binding.contentLayout, animDuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version check around the white
        // background and status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(R.color.white);
            getWindow().setStatusBarColor(0xFFFFFFFF);
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);

        // Without a USER_MODEL extra nothing is bound, so onboardingScreen and user stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            UserModel userModel = (UserModel) bundle.getSerializable("USER_MODEL");
            if (userModel != null) {
                bindOnboardingScreen(userModel);
            }
        }


    }
}

/*
 * Runs a personalizing loader: it downloads a Lottie animation, plays it, then opens
 * NavigationActivity in a fresh task. onCreate starts the download via loadAnimation and arms a
 * 2500 ms timeout on loaderHandler. A successful load sets animationDone and schedules
 * onPersonalizationComplete near the animation's end. A failed load, or a timeout reached before
 * any load succeeded, goes to navigateAfterDelay directly. navigationStarted lets only the first
 * of these paths navigate, and ChatApplication.isTrialOff() switches the animation, window colors,
 * loading messages and end offset.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.AnalyticsEvents.Event;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.google.firebase.perf.metrics.Trace;

import app.databinding.ActivityToolBuilderBinding;

public class ActivityToolBuilder extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Default source, replaced by the lottie URL in the ONBOARDING extra and then, when
     * isTrialOff() is true, by a fixed short animation, so the trial-off choice takes precedence.
     */
    String lottieUrl = "https://assets3.lottiefiles.com/packages/lf20_UCXEZP.json";

    /**
     * Shown only when isTrialOff() is true; showNextMessage sets text only for indices below
     * length - 1, so the last entry is never displayed.
     */
    String[] loadingMessages = {
            " Building soothing sleep stories\u2026",
            "creating your sleep library\u2026",
            "finding a personal sleep coach\u2026",
            "adding sleep essentials\u2026"
    };

    ActivityToolBuilderBinding binding;

    Handler loaderHandler;

    private Trace loadTrace;
    /**
     * Used as the load timeout, and outside the trial-off case as how far before the animation's
     * end the hand-off starts.
     */
    private final int minDisplayMs = 2500;

    private boolean animationDone = false;

    /**
     * Makes navigateAfterDelay act once even when the timeout, the failure path and the
     * end-of-animation callback all reach it.
     */
    private boolean navigationStarted = false;


    private void loadAnimation() {
        // The extra is the OnboardingScreen put by ActivityWelcome; its URL is used only when both
        // the screen and its lottie are non-null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ONBOARDING")) {
            UserModel.OnboardingScreen onboardingScreen = (UserModel.OnboardingScreen) getIntent().getExtras().getSerializable("ONBOARDING");
            if (onboardingScreen != null && onboardingScreen.getLottie() != null) {
                lottieUrl = onboardingScreen.getLottie().getUrl();
            }
        }
        if (ChatApplication.isTrialOff()) {
            lottieUrl = "https://cdn.assets.example/sleepappasset/sleep_animation_loader_short.json";
        }
        ChatApplication.logEventName("PERSONALIZING_LOADER_SEEN");
        // The trace spans from start() to the stop() in showAnimation or onLoadFailed; the domain
        // attribute is left out when no host could be parsed.
        loadTrace = com.google.firebase.perf.FirebasePerformance.getInstance().newTrace("LOTTIE_LOADING_TRACE");

        loadTrace.putAttribute("filename", AppUtils.getFileNameWithoutExtension(lottieUrl));
        loadTrace.putAttribute("uri", lottieUrl);
        String domain = AppUtils.getHostFromUrl(lottieUrl);
        if (!TextUtils.isEmpty(domain))
            loadTrace.putAttribute("domain", domain);
        loadTrace.start();

        com.airbnb.lottie.LottieCompositionFactory.fromUrl(this, lottieUrl)
                .addListener(composition -> showAnimation((com.airbnb.lottie.LottieComposition) composition)).addFailureListener(error -> onLoadFailed(domain, (Throwable) error));

    }

    private void onLoadFailed(String domain, Throwable error) {
        loadTrace.putAttribute("status", "failure");
        loadTrace.putAttribute("reason", error.getMessage() != null ? error.getMessage() : "");
        loadTrace.stop();
        // After reporting, the screen still moves on to navigation, so a failed download never
        // leaves the user stuck on the loader.
        Toast.makeText(ActivityToolBuilder.this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();

        Bundle bundle = new Bundle();
        bundle.putString("FILENAME", AppUtils.getFileNameWithoutExtension(lottieUrl));
        bundle.putString("URI", lottieUrl);
        if (!TextUtils.isEmpty(domain))
            bundle.putString("DOMAIN", domain);
        bundle.putString("STATUS", "failure");
        bundle.putString("REASON", error.getLocalizedMessage() != null ? AppUtils.truncate(error.getLocalizedMessage()) : "");

        ChatApplication.trackEvent(new Event("LOTTIE_LOADING_FAILED", bundle));
        navigateAfterDelay();
    }

    private void showAnimation(com.airbnb.lottie.LottieComposition composition) {

        loadTrace.putAttribute("status", "success");
        loadTrace.stop();

        animationDone = true;
        binding.animationView.setComposition(composition);
        binding.animationView.playAnimation();
        binding.animationView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.animationView, 500);


        if (ChatApplication.isTrialOff()) {
            // Example: a 4000 ms animation gives msgDuration 1000; scheduleMessages gets 1100 and
            // fires 200 ms early, so steps come every 900 ms: message 0 at once, messages 1 and 2
            // at about 900 and 1800 ms.
            long duration = binding.animationView.getDuration();
            long msgDuration = duration / loadingMessages.length;
            long extraDelay = 100;

            binding.loadingText.setVisibility(View.VISIBLE);
            if (loadingMessages.length - 1 > 0)
                binding.loadingText.setText(loadingMessages[0]);
            scheduleMessages(loadingMessages, 1, msgDuration + extraDelay);
            AppUtils.fadeIn(binding.loadingText, 500);
        }

        // Hand-off starts 500 ms (trial off) or 2500 ms before the animation ends; a 4000 ms
        // trial-on animation triggers it at 1500 ms.
        new Handler().postDelayed(() -> onPersonalizationComplete(), binding.animationView.getDuration() - (ChatApplication.isTrialOff() ? 500 : minDisplayMs));
    }


    private void navigateAfterDelay() {
        if (navigationStarted)
            return;
        navigationStarted = true;
        if (loaderHandler != null)
            loaderHandler.removeCallbacksAndMessages(null);

        // Fade and delay both last 700 ms, so NavigationActivity opens just as the container
        // finishes fading.
        AppUtils.fadeOut(binding.container, 700);

        new Handler().postDelayed(this::openNavigation, 700);
    }

    private void onPersonalizationComplete() {
        ChatApplication.logEventName("PERSONALIZATION_COMPLETE");
        navigateAfterDelay();
    }

    private void openNavigation() {
        Intent intent = new Intent(ActivityToolBuilder.this, NavigationActivity.class);
        // CLEAR_TASK with NEW_TASK drops the onboarding stack, so Back from NavigationActivity
        // cannot return to this loader.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void finishIfNotReady() {
        if (!animationDone) {
            navigateAfterDelay();
        }
    }

    private void showNextMessage(int index, String[] messages, long msgDuration) {
        binding.loadingText.setVisibility(View.VISIBLE);
        // At the last index only visibility is set and the chain of posts stops.
        if (index < messages.length - 1) {
            binding.loadingText.setText(messages[index]);
            AppUtils.fadeIn(binding.loadingText, 500);
        }
        if (index < messages.length - 1)
            scheduleMessages(messages, index + 1, msgDuration);
    }

    private void scheduleMessages(String[] messages, int i, long msgDuration) {
        new Handler().postDelayed(() -> showNextMessage(i, messages, msgDuration), msgDuration - 200);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawableResource(ChatApplication.isTrialOff() ? R.color.sleep_background : R.color.white);
            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, !ChatApplication.isTrialOff() ? R.color.white : R.color.sleep_background));
        }


        binding = DataBindingUtil.setContentView(this, R.layout.activity_tool_builder);
        // If no load has succeeded by 2500 ms, finishIfNotReady leaves the screen; after a success
        // the timeout does nothing and showAnimation's own schedule decides when to leave.
        loaderHandler = new Handler();
        loadAnimation();
        // Leave the loader if the animation has not loaded in time
        loaderHandler.postDelayed(this::finishIfNotReady, minDisplayMs);

    }


    @Override
    protected void onDestroy() {
        // Drops the pending timeout so it cannot open NavigationActivity after this activity is
        // destroyed.
        if (loaderHandler != null)
            loaderHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

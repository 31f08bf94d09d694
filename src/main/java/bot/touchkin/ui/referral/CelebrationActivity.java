/*
 * Shows a celebration screen after a referral is redeemed. onCreate refreshes purchases, reads a
 * ReferralModel from the EXTRA_MODEL intent extra or builds a default one, and passes it to
 * loadCelebration. loadCelebration binds the model, downloads its Lottie animation from a URL
 * while timing the download in a Firebase Performance trace, and logs a redeem event. The trace is
 * stopped in onAnimationLoaded on success or in onAnimationFailed on failure, and the failure path
 * also shows a toast and sends an analytics event. The title and description fade in 1.5 seconds
 * later, and any touch on the touch layout closes the screen.
 */
package bot.touchkin.ui.referral;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import app.databinding.ReferralBindingBase;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.ReferralModel;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.perf.metrics.Trace;

import java.net.MalformedURLException;
import java.net.URL;

import base.BaseActivity;
import bot.wysa.research.R;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieComposition;
import com.google.firebase.perf.FirebasePerformance;

public class CelebrationActivity extends BaseActivity {
    /**
     * Intent extra key for a serialized ReferralModel; ReferralActivity uses it to pass the result
     * of a successful redeem.
     */
    public static String EXTRA_MODEL="data";
    ReferralBindingBase binding;
    ReferralModel model;
    public CelebrationActivity() {
    }

    /**
     * Finishes on the first touch. Returning false leaves the event unconsumed, so the view's own
     * touch handling still runs.
     */
    private final View.OnTouchListener touchListener = (view, motionEvent) -> {

        finish();
        return false;
    };




    /**
     * Takes a View argument, which is the signature that a layout onClick attribute needs.
     */
    public void closeActivity(View view) {
        finish();
    }

    void loadCelebration(ReferralModel model) {
        // Inflates and binds the layout in one step. This must happen before the animation
        // callbacks and fadeInViews, because they all use binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_celebration);
        binding.setModel(model);
        Trace animationTrace = FirebasePerformance.getInstance().newTrace("LOTTIE_LOADING_TRACE");

        animationTrace.putAttribute("filename", AppUtils.getFileNameWithoutExtension(model.getCelebration().getAnimation()));
        animationTrace.putAttribute("uri", model.getCelebration().getAnimation());

        // Extract and set the domain attribute
        try {
            URL url = new URL(model.getCelebration().getAnimation());
            animationTrace.putAttribute("domain", url.getHost());
        } catch (MalformedURLException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        // Starting the trace before the request makes the measured time cover both the download
        // and the parsing.
        animationTrace.start();
        String string = model.getCelebration().getAnimation();
        // The URL is held in a local variable so the failure handler reports the same address that
        // was requested.
        LottieCompositionFactory.fromUrl(this, string).addListener(result -> {
                    onAnimationLoaded(animationTrace,result);
                }
        ).addFailureListener(result -> {
                    onAnimationFailed(animationTrace,string,result);
                }
        );
        binding.touchLayout.setOnTouchListener(touchListener);
        ChatApplication.logEventName("REFERRAL_REDEEMED");

        // Reveals the texts 1500 ms after setup. A Handler built with no arguments posts to the
        // current thread's looper, which is the main thread here.
        new Handler().postDelayed(this::fadeInViews, 1500);

    }
    private void onAnimationLoaded(Trace animationTrace, LottieComposition result) {
        binding.animationView.setComposition(result);
        binding.animationView.playAnimation();
        animationTrace.putAttribute("status", "success"); // Mark as success
        animationTrace.stop();
    }

    private void onAnimationFailed(Trace animationTrace, String string, Throwable e) {
        animationTrace.putAttribute("status", "failure");

        // Log exception reason to Firebase Performance trace
        animationTrace.putAttribute("reason", e.getMessage());

        // The trace is stopped with its status and reason attributes already set, before any
        // user-facing or analytics work.
        animationTrace.stop(); // Stop the Firebase trace in case of failure
        Toast.makeText(CelebrationActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

        // Also report the failure as an analytics event
        Bundle data = new Bundle();
        data.putString("FILENAME", AppUtils.getFileNameWithoutExtension(string));
        data.putString("URI",string);
        // DOMAIN is added only when AppUtils.getHostFromUrl returns a host. An unparsable URL
        // therefore produces an event without that key.
        if(AppUtils.getHostFromUrl(string)!=null)
            data.putString("DOMAIN", AppUtils.getHostFromUrl(string));
        data.putString("STATUS", "failure");
        // A null message is stored as an empty string, so REASON is never null. A non-null message
        // passes through AppUtils.truncate first.
        data.putString("REASON",e.getLocalizedMessage()!=null? AppUtils.truncate(e.getLocalizedMessage()):"");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", data));
    }

    /**
     * Both views are made visible before the 250 ms decelerating fades run on them. Run the other
     * way round, the fades would play on hidden views.
     */
    private void fadeInViews() {
        binding.titleText.setVisibility(View.VISIBLE);
        binding.descriptionText.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn)
                .duration(250)
                .interpolate(new DecelerateInterpolator())
                .playOn(binding.titleText);
        YoYo.with(Techniques.FadeIn)
                .duration(250)
                .interpolate(new DecelerateInterpolator())
                .playOn(binding.descriptionText);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Purchases are refreshed each time this screen is created, before the model is read.
        BillingManager.getInstance().refreshPurchases();
        // getSerializableExtra returns null when the extra is absent, which leads into the default
        // branch below.
        model = (ReferralModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        // Fall back to a default celebration when no model was passed
        if (model == null) {
            model = new ReferralModel();
            ReferralModel.Celebration celebration = new ReferralModel.Celebration();
            celebration.setTitle("\uD83D\uDC8EPREMIUM UNLOCKED\uD83D\uDC8E");
            celebration.setDescription("You can now explore over a 100 different conversations, tools and meditations -\n" +
                    "they are all unlocked for you");
            celebration.setAnimation("https://cdn.mindly.example/assets/animation/conversion_screen.json");
            model.setCelebration(celebration);
        }
        // By this point model is never null, because an absent extra was replaced by the default.
        loadCelebration(model);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}

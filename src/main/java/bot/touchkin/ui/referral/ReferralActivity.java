/*
 * Runs the referral screen. onCreate logs an opening event with its source and starts observing
 * the view model's ReferralModel. onReferralModelLoaded fills the bound layout, the step indicator
 * and an optional Lottie animation timed by a Firebase trace, and pre-fills the share text through
 * fetchReferralLink. shareClick branches on the clicked view's tag: share builds a referral link
 * and opens a chooser, redeem calls the view model and moves to CelebrationActivity, and email
 * opens a mail composer. The REFERRAL_STARTED preference selects between the started and
 * not-started layouts and the CTA wording. pendingRefresh makes onStart observe again after the
 * first share.
 */
package bot.touchkin.ui.referral;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ReferralModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.TextResultListener;
import bot.touchkin.utils.ReferralInviter;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.Logger;
import bot.touchkin.viewmodel.ReferralViewModel;

import com.baoyachi.stepview.HorizontalStepView;
import com.google.firebase.perf.metrics.Trace;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import databinding.ActivityReferralBinding;

import base.BaseActivity;
import bot.wysa.research.R;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieComposition;
import com.google.firebase.perf.FirebasePerformance;
import com.baoyachi.stepview.bean.StepBean;

public class ReferralActivity extends BaseActivity {
    ReferralViewModel viewModel;
    ActivityReferralBinding binding;
    /**
     * shareText starts as a template containing "{referral_link}" and is overwritten once
     * shareWithLink fills the placeholder. referralCode is set from each loaded model.
     */
    String shareText, referralCode;
    ReferralInviter referralLinkManager;
    /**
     * Set by shareClick while the referral is not yet started, and cleared by onStart after it
     * observes the model again.
     */
    boolean pendingRefresh=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        referralLinkManager = new ReferralInviter();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_referral);
        viewModel = new ViewModelProvider(this).get(ReferralViewModel.class);
        Bundle data = new Bundle();
        // SOURCE takes the extra's value when the key is present. Otherwise, and when there are no
        // extras at all, it is "direct".
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("SOURCE"))
                data.putString("SOURCE", getIntent().getExtras().getString("SOURCE"));
            else
                data.putString("SOURCE", "direct");
        } else {
            data.putString("SOURCE", "direct");
        }
        ChatApplication.trackEvent(new AnalyticsEvents.Event("REFERRAL_SCREEN_OPENED", data));
        observeReferralModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reload the referral data once the first share has been started
        if(pendingRefresh) {
            // Observes again with a fresh method reference, then clears the flag so later restarts
            // skip this step.
            observeReferralModel();
            pendingRefresh=false;
        }
    }

    public void closeActivity(View view) {
        finish();
    }


    public void copyCode(View view) {
        // A null or empty code stops here with a toast, and nothing is copied.
        if (TextUtils.isEmpty(referralCode)) {
            Toast.makeText(this, "Something went wrong please try after some time.", Toast.LENGTH_SHORT).show();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", referralCode);
        // Exceptions from setPrimaryClip are logged and not rethrown.
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                Logger.log("EXCEPTION",e.getMessage());
            }
        }
        Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
        ChatApplication.logEventName("REFERRAL_CODE_COPIED");
    }

    void observeReferralModel() {
        // The observer is tied to this activity's lifecycle. It receives values only while the
        // activity is at least started and is removed on destroy.
        viewModel.getReferralModel().observe(this, this::onReferralModelLoaded);
    }

    private void onReferralModelLoaded(ReferralModel referralModel) {
        if (referralModel == null) {
            // A failed load; the view model loads again on its next getReferralModel call.
            dismissProgressDialog();
            Toast.makeText(this, "Something went wrong please try after some time.", Toast.LENGTH_SHORT).show();
            return;
        }
        shareText = referralModel.getShareText();
        // Once the referral is started, the CTA of the view model's current value is adjusted. A
        // "share" CTA takes the alternative title, and a "redeem" or "email" CTA shows the hint
        // view.
        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.REFERRAL_STARTED)) {
            if (viewModel.getReferralModel().getValue().getCta().getType().equals("share")) {
                viewModel.getReferralModel().getValue().getCta().setTitle(referralModel.getCta().getAlternativeTitle());
            } else if (viewModel.getReferralModel().getValue().getCta().getType().equals("redeem") || viewModel.getReferralModel().getValue().getCta().getType().equals("email")) {
                binding.ctaHintView.setVisibility(View.VISIBLE);
            }
        }
        dismissProgressDialog();
        // Binding happens after the CTA title may have changed, so the layout reads the adjusted
        // value.
        binding.setViewModel(viewModel);
        referralCode = referralModel.getReferralCode();

        // referralCode must already be assigned, because fetchReferralLink passes it to
        // createReferralLink.
        fetchReferralLink(intent -> ignoreIntent((Intent) intent));


        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.REFERRAL_STARTED)) {

            binding.notStartedLayout.setVisibility(View.GONE);
            binding.startedLayout.setVisibility(View.VISIBLE);
        } else {
            binding.notStartedLayout.setVisibility(View.VISIBLE);
            binding.startedLayout.setVisibility(View.GONE);
        }
        // The animation loads only when there is a current value with a non-empty Lottie URL;
        // otherwise the animation view is left untouched.
        if (viewModel.getReferralModel().getValue() != null && !TextUtils.isEmpty(viewModel.getReferralModel().getValue().getLottie())) {
            Trace animationTrace = FirebasePerformance.getInstance().newTrace("LOTTIE_LOADING_TRACE");
            animationTrace.putAttribute("filename", AppUtils.getFileNameWithoutExtension(viewModel.getReferralModel().getValue().getLottie()));
            animationTrace.putAttribute("uri", viewModel.getReferralModel().getValue().getLottie());
            try {
                URL url = new URL(viewModel.getReferralModel().getValue().getLottie());
                animationTrace.putAttribute("domain", url.getHost());
            } catch (MalformedURLException ex) {
                Logger.log("EXCEPTION", ex.getMessage());
            }

        // The trace starts just before the request, so its time covers the download and the
        // parsing.
        animationTrace.start();
            LottieCompositionFactory.fromUrl(ReferralActivity.this, viewModel.getReferralModel().getValue().getLottie()).addListener(result -> {
                        onShareAnimationLoaded(animationTrace,result);
                    }
            ).addFailureListener(result -> {
                        onShareAnimationFailed(animationTrace,result);
                    }
            );
        }
        HorizontalStepView stepView = findViewById(R.id.step_view);
        List<StepBean> stepsBeanList = new ArrayList<>();
        // Maps each progress state to a step state: "incomplete" becomes -1, "highlighted" becomes
        // 0 and "completed" becomes 1. Any other string stays -1, so [completed, highlighted,
        // incomplete] becomes [1, 0, -1].
        for (ReferralModel.Progress progress:referralModel.getRewardDetails().getProgress()){
            int state = -1;
            if(progress.getState().equals("incomplete"))
                state = -1;
            else if(progress.getState().equals("highlighted"))
                state = 0;
            else if(progress.getState().equals("completed"))
                state = 1;

            // Steps get empty labels, and the text size below is 0, so only the icons carry
            // meaning.
            StepBean stepsBean0 = new StepBean("", state);
            stepsBeanList.add(stepsBean0);
        }
        stepView
                .setStepViewTexts(stepsBeanList)
                .setTextSize(0)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.middle_grey))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.middle_grey))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.tick_done))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.star_disabled))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.star_enabled));

        // Swaps the loading layout for the content after 100 ms.
        new Handler().postDelayed(this::showShareButton, 100);
    }
    private void onShareAnimationLoaded(Trace animationTrace, LottieComposition result) {
        binding.animationView.setComposition(result);
        binding.animationView.playAnimation();
        animationTrace.putAttribute("status", "success"); // Mark as success
        animationTrace.stop();
    }

    private void onShareAnimationFailed(Trace animationTrace, Throwable e) {
        animationTrace.putAttribute("status", "failure");

        // Log exception reason to Firebase Performance trace
        animationTrace.putAttribute("reason", (e.getMessage() != null) ? e.getMessage() : "");

        animationTrace.stop(); // Stop the Firebase trace in case of failure
        Toast.makeText(ReferralActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

        // Also report the failure as an analytics event
        Bundle data = new Bundle();
        // The URL is read again from the view model's current value, which is the source the load
        // used.
        data.putString("FILENAME", AppUtils.getFileNameWithoutExtension(viewModel.getReferralModel().getValue().getLottie()));
        data.putString("URI",viewModel.getReferralModel().getValue().getLottie());
        if(AppUtils.getHostFromUrl(viewModel.getReferralModel().getValue().getLottie())!=null)
            data.putString("DOMAIN", AppUtils.getHostFromUrl(viewModel.getReferralModel().getValue().getLottie()));
        data.putString("STATUS", "failure");
        data.putString("REASON",e.getLocalizedMessage()!=null? AppUtils.truncate(e.getLocalizedMessage()):"");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", data));
    }

    private void showShareButton() {
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.setVisibility(View.GONE);
    }

    public void shareClick(View view) {
        // This flag is set before the tag is checked, so any of the three actions taken while the
        // referral is not started triggers a refresh on return.
        if (!ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.REFERRAL_STARTED))
            pendingRefresh = true;
        String tagString = (String) view.getTag();
        // A missing or empty tag is treated as a share.
        if (TextUtils.isEmpty(tagString) || tagString.equals("share")) {
            if (TextUtils.isEmpty(referralCode)) {
                Toast.makeText(this, "Something went wrong please try after some time.", Toast.LENGTH_SHORT).show();
                return;
            }
            showProgressDialog(TranslationManager.getTranslation(this, "please_wait", R.string.please_wait), this);

            // The progress dialog shown above is dismissed in launchShare, which runs only after a
            // link has been built.
            fetchReferralLink(intent -> launchShare((Intent) intent));
        } else if (tagString.equals("redeem")) {
            showProgressDialog(TranslationManager.getTranslation(this, "please_wait", R.string.please_wait), this);

            ChatApplication.logEventName("REFERRAL_REDEEM_CLICKED");

            ChatApplication.logEventName("REFERRAL_EMAIL_CLICKED");
            // On success onAck receives the redeemed ReferralModel. onRedeemed then passes it to
            // CelebrationActivity under EXTRA_MODEL and finishes this screen, so Back does not
            // return here. onResult receives an error message to show.
            viewModel.redeemReferral(new TextResultListener() {
                @Override
                public void onAck(Object result) {
                    onRedeemed((ReferralModel) result);
                }

                @Override
                public void onResult(String error) {
                    Toast.makeText(ReferralActivity.this, error, Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                }

                public void onRedeemed(ReferralModel successResult) {
                    dismissProgressDialog();
                    Intent i = new Intent(ReferralActivity.this, CelebrationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CelebrationActivity.EXTRA_MODEL, successResult);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                }
            });
        } else if (tagString.equals("email")) {
            Intent intentEmail = new Intent(Intent.ACTION_SENDTO, Uri
                    .fromParts(
                            "mailto", "ambassadors@mindly.example", null));
            // The subject is the clicked view's own text, so the view is expected to be a
            // TextView.
            intentEmail.putExtra(Intent.EXTRA_SUBJECT, ((TextView) view).getText());
            intentEmail.putExtra(Intent.EXTRA_TEXT, "I want to help more people take control of their lives, and I think Mindly can make a difference.\n" +
                    "\n" +
                    "(I can help by spreading the word in my office/school/neighbourhood/community)\n" +
                    "\n" +
                    "I look forward to hearing from you on how we can collaborate.");
            startActivity(Intent.createChooser(intentEmail, "Send email"));
        }
    }

    void fetchReferralLink(AckCallback callback) {
        // The link created from referralCode goes to shareWithLink, which wraps the share text in
        // an ACTION_SEND intent and hands that intent to the callback.
        referralLinkManager.createReferralLink(this, referralCode, (link) -> shareWithLink(callback,link));
    }

    private void shareWithLink(AckCallback callback,String link) {
        try {
            // For "Join {referral_link}" with link L the result is "Join L". A later call finds no
            // placeholder and keeps L. A null link or null shareText throws, the exception is
            // swallowed, and the callback never runs.
            shareText = shareText.replace("{referral_link}", link);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            callback.accept(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses the dialog, marks the referral as started, logs the click and only then shows the
     * chooser.
     */
    private void launchShare(Intent intent) {
        dismissProgressDialog();
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.REFERRAL_STARTED, true);
        ChatApplication.logEventName("REFERRAL_SHARE_CLICKED");
        startActivity(Intent.createChooser(intent, "Share"));
    }

    // Only the share text is prepared here; the intent itself is not used
    private static void ignoreIntent(Intent intent) {
    }

}

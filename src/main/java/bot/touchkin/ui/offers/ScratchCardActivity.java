/*
 * Shows a promotional scratch card for a plan passed as a serialized "ITEM" extra, then runs a
 * timed reveal sequence. Glide loads the promo image into the scratch layer, and both a load and a
 * failure lead to onImageReady. onImageReady hides the loader, shows the card and, 1.2 s later,
 * calls showFinalReveal, which fades in the offer, schedules ScratchRevealTask for the titles and
 * later shows one close button. Scratching past the progress threshold reveals the card and
 * finishes with a plain OK result. Closing or going back finishes with ON_BACK_PRESSED set
 * instead.
 */
package bot.touchkin.ui.offers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;
import bot.wysa.research.R;

import com.bumptech.glide.Glide;

import databinding.ActivityScratchCardBinding;
import scratch.ScratchListener;

public class ScratchCardActivity extends AppCompatActivity {

    /**
     * Set only in onCreate from the "ITEM" extra. When it is absent, no image load or scratch
     * listener is set up, so the timed sequence that reads it never starts.
     */
    private PlanDetailsModel planDetails;
    private ActivityScratchCardBinding binding;
    /**
     * Arms the two-press exit: it flips to true on the first back press when a warning text
     * exists, and it is never reset afterwards.
     */
    private boolean exitWarningShown;
    /**
     * Stays null unless the plan supplies a non-empty back-press text; onBackPressed treats null
     * or empty as closing on the first press.
     */
    private String backPressText;

    // Lets the reveal task reach the binding of this screen.
    static ActivityScratchCardBinding getBinding(ScratchCardActivity activity) {
        return activity.binding;
    }

    private void showFirstPanel() {
        binding.closeLeft.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.closeLeft, 1000);
    }

    private void showSecondPanel() {
        binding.closeRight.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.closeRight, 1000);
    }

    private void showFinalReveal() {
        binding.offerLayout.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.offerLayout, 500);
        // The titles are scheduled 700 ms after the offer starts its 500 ms fade, so they appear
        // after that fade has ended.
        binding.cardContainer.postDelayed(new ScratchRevealTask(this), 700);
        // Only an exact "left" position uses the plan's own delay, and it shows the left button. A
        // missing cross, an empty position or any other value falls back to the right button after
        // a fixed 7000 ms.
        if (planDetails.getCross() != null && !TextUtils.isEmpty(planDetails.getCross().getPosition()) &&
                planDetails.getCross().getPosition().equals("left")) {
            new Handler().postDelayed(() -> showFirstPanel(), planDetails.getCross().getDelay());
        } else {
            binding.closeRight.postDelayed(() -> showSecondPanel(), 7000);
        }
    }

    /**
     * Shared endpoint of both Glide outcomes, so the card still appears when the image failed.
     * Timeline from here: the card fades in over 500 ms, the final reveal starts at 1200 ms and
     * the titles start at 1900 ms.
     */
    void onImageReady() {
        if (planDetails.onBackPressText() != null && !TextUtils.isEmpty(planDetails.onBackPressText())) {
            backPressText = planDetails.onBackPressText();
        }
        binding.loadingView.setVisibility(View.GONE);
        AppUtils.fadeIn(binding.scratchLayout, 500);
        binding.scratchLayout.setVisibility(View.VISIBLE);
        binding.scratchCard.postDelayed(() -> showFinalReveal(), 1200);
    }

    /**
     * Closes the current view
     */
    public void closeActivity(View view) {
        finishWithResult();
    }

    /**
     * Returns RESULT_OK with ON_BACK_PRESSED=true, unlike finishAfterReveal, which returns
     * RESULT_OK with no extra.
     */
    void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("ON_BACK_PRESSED", true);
        setResult(RESULT_OK, i);
        ChatApplication.logEventName("SCRATCH_CARD_CLOSED");
        finish();
    }

    @Override
    public void onBackPressed() {
        // With a warning text, the first press shows the toast and sets exitWarningShown, and the
        // second press closes. Without one, the first press closes.
        if (!TextUtils.isEmpty(backPressText)) {
            if (exitWarningShown) {
                finishWithResult();
            } else {
                exitWarningShown = true;
                Toast.makeText(this, backPressText, Toast.LENGTH_SHORT).show();
            }
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatApplication.logEventName("SCRATCH_CARD_SEEN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_theme_tabs));
            getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_scratch_card);
        if (getIntent().getExtras() != null) {
            planDetails = (PlanDetailsModel) getIntent().getExtras().getSerializable("ITEM");
            if (planDetails != null) {
                binding.setPlanDetails(planDetails);
                // The first purchase option is bound as the coach pack that the layout displays.
                binding.setCoachPack((BootCampModel.CoachPack) planDetails.getPurchaseOptions().get(0));
                // The image goes into a CustomTarget rather than a view, so the loaded drawable
                // becomes the scratch layer itself.
                Glide.with(this).asDrawable().load(planDetails.getPromoCard().getImage()).into(new com.bumptech.glide.request.target.CustomTarget() {
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        onDrawableReady((Drawable) resource, transition);
                    }

                    // Sets the 150 dip scratch width before the drawable, then continues the
                    // reveal sequence.
                    public void onDrawableReady(Drawable drawable, com.bumptech.glide.request.transition.Transition transition) {
                        binding.scratchCard.setScratchWidthDip(150);
                        binding.scratchCard.setScratchDrawable(drawable);
                        onImageReady();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ChatApplication.logEventName("SCRATCH_CARD_IMAGE_FAILED");
                        binding.scratchCard.setScratchWidthDip(150);
                        onImageReady();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        binding.scratchCard.setScratchDrawable(placeholder);
                    }
                });
                binding.scratchCard.setScratchListener(new ScratchListener() {
                    // Per-listener flags make each of these events log at most once per screen,
                    // however many touch events fire.
                    boolean startLogged, scratchedLogged;

                    @Override
                    public void onScratchStarted() {
                        if (!startLogged) {
                            ChatApplication.logEventName("STARTED_SCRATCHING");
                            startLogged = true;
                        }
                    }

                    @Override
                    public void onScratchProgress(ScratchCardLayout scratchCardLayout, int i) {
                        // Any reported progress above 7 forces a full reveal and schedules
                        // finishing 500 ms later.
                        if (i > 7) {
                            binding.scratchCard.revealScratch();
                            new Handler().postDelayed(() -> finishAfterReveal(), 500);
                        }
                    }

                    @Override
                    public void onScratchComplete() {
                        if (!scratchedLogged) {
                            ChatApplication.logEventName("CARD_SCRATCHED");
                            scratchedLogged = true;
                        }
                    }

                    // Plain OK result with no ON_BACK_PRESSED extra, followed by a fade
                    // transition.
                    private void finishAfterReveal() {
                        Intent i = new Intent();
                        setResult(RESULT_OK, i);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        }
    }
}

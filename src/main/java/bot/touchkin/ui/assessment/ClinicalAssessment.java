/*
 * Loads a server-defined onboarding screen whose type comes from the "screen_type" extra and shows
 * it in a paged RecyclerView that the user cannot scroll. An option click posts the screen. The
 * next screen type then decides whether another screen is fetched here or the app routes away and
 * this activity finishes. A shared Handler shows the spinner only if a request takes over 500 ms;
 * each response path clears that handler and hides the spinner. The first screen creates the
 * adapter, and later screens are appended to it.
 */
package bot.touchkin.ui.assessment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.AckCallback;
import bot.wysa.research.R;

import app.adapters.OnboardingAdapter;

import java.util.ArrayList;
import java.util.List;

import databinding.ClinicalAssessmentBinding;

import api.ApiClient;

public class ClinicalAssessment extends OnboardingBaseActivity {
    private OnboardingAdapter adapter;
    private String screenType;
    /**
     * Fade-in length in milliseconds for the progress bar, content and list.
     */
    private int fadeDuration = 700;
    private ClinicalAssessmentBinding binding;
    /**
     * Shared so that removeCallbacksAndMessages(null) cancels a spinner that has not appeared yet.
     */
    private Handler handler = new Handler();

    /**
     * Window colors are set before super.onCreate. Without a non-empty screen_type no request is
     * made.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setBackgroundDrawableResource(R.color.white);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(ClinicalAssessment.this, R.layout.clinical_assessment);

        if (getIntent().getExtras() != null) {
            String string = getIntent().getExtras().getString("screen_type");
            if (!TextUtils.isEmpty(string)) {
                screenType = string;
                fetchScreen(string);
            }
        }
    }

    void fetchScreen(String screen_type)
    {
        // The spinner appears only if the response takes longer than 500 ms.
        handler.postDelayed(() -> showSpinnerDelayed(), 500);
        ApiClient.getInstance().getBotApiService().getOnBoardingScreen(screen_type).enqueue(new retrofit2.Callback<UserModel.OnboardingScreen>()
        {
            @Override
            public void onResponse(@NonNull final retrofit2.Call<UserModel.OnboardingScreen> call, @NonNull final retrofit2.Response<UserModel.OnboardingScreen> response)
            {

                // A non-200 code or an empty body logs an ERROR event with the URL and code, then
                // shows the connection error; continueOnboarding re-fetches screenType.
                if (response.code() == 200 && response.body() != null) {
                    handler.removeCallbacksAndMessages(null);
                    binding.loadingView.setVisibility(View.INVISIBLE);
                    showOnboardingScreen(response.body());
                }
                else
                {
                    handler.removeCallbacksAndMessages(null);
                    binding.loadingView.setVisibility(View.INVISIBLE);
                    Bundle bundle = buildApiBundle(call.request().url().toString(), response.code());
                    logEvent2("ERROR", bundle);
                    showConnectionError(binding.contentLayout);
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<UserModel.OnboardingScreen> call, @NonNull Throwable t)
            {
                // A transport failure is logged with code -1 and the throwable's message.
                Bundle bundle = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", bundle);
                showConnectionError(binding.contentLayout);
                handler.removeCallbacksAndMessages(null);
                binding.loadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The first call hides the progress bar when there is no completion percentage, fades the
     * views in and wires the adapter. Later calls append the screen and jump to the position one
     * less than addScreen's return value.
     */
    private void showOnboardingScreen(UserModel.OnboardingScreen screen)
    {
        if (adapter == null)
        {
            List<UserModel.OnboardingScreen> list = new ArrayList<>();
            list.add(screen);

            if(screen.getCompletionPercentage()==null)
                binding.progressSeekBar.setVisibility(View.GONE);
            AppUtils.fadeIn(binding.progressSeekBar, fadeDuration);
            binding.progressSeekBar.setOnTouchListener(ClinicalAssessment::consumeTouch);

            AppUtils.fadeIn(binding.contentLayout, fadeDuration);
            AppUtils.fadeIn(binding.recyclerView, fadeDuration);

            binding.recyclerView.setVisibility(View.VISIBLE);

            // An option click posts the screen; a completion change animates the bar from current
            // to max.
            this.adapter = new OnboardingAdapter(list, new OnboardingAdapter.OnboardingListener() {
                @Override public void onOptionClicked(
                        UserModel.OnboardingScreen onboardingScreen, int option, int itemPosition, AckCallback callback) {
                    submitConversion(onboardingScreen, callback);
                }

                @Override public void onCompletionChanged(int total, int max, int current) {
                    animateSeekBar(binding.progressSeekBar, max, current);
                }
            });

            // canScrollVertically returns false, so user drags can't move between screens; only
            // scrollToPosition does.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                    RecyclerView.VERTICAL, false) {
                @Override public boolean canScrollVertically() {
                    return false;
                }
            };

            binding.recyclerView.setLayoutManager(linearLayoutManager);
            binding.recyclerView.setAdapter(adapter);
            // Snaps the list so one screen fills the view.
            new PagerSnapHelper().attachToRecyclerView(binding.recyclerView);
        } else {
            int i = adapter.addScreen(screen);
            binding.recyclerView.scrollToPosition(i - 1);
        }
    }

    // Swallows touches so the progress bar can't be dragged by the user
    private static boolean consumeTouch(View v, MotionEvent motionEvent)
    {
        return true;
    }

    private void showSpinner()
    {
        binding.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Same body as showSpinner; the delay comes from the caller's postDelayed.
     */
    private void showSpinnerDelayed()
    {
        binding.loadingView.setVisibility(View.VISIBLE);
    }

    @Override protected void continueOnboarding() {
        fetchScreen(screenType);
    }

    /**
     * The tag is the text before the first '#'. For example, "pain_challenges#2" matches a case,
     * and the full string is fetched here. Any other tag is handed to routeScreenDelayed, and this
     * activity finishes with a fade. screenType keeps the full string so a retry fetches the same
     * screen.
     */
    private void navigateToScreenType(UserModel.OnboardingScreen onboardingScreen, String ctaScreenType)
    {
        String tag = ctaScreenType.contains("#") ? ctaScreenType.split("#")[0] : ctaScreenType;
        screenType = ctaScreenType;

        switch (tag) {
            case "pain_availability":
            case "pain_feel_alive":
            case "onb_assessment":
            case "pain_assessment_1":
            case "pain_challenges":
                fetchScreen(ctaScreenType);
                break;

            default:
                routeScreenDelayed(null, ctaScreenType, onboardingScreen);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                break;
        }
    }

    /**
     * A "completed_onboarding" CTA sets BUILD_SPACE_SEEN before the post, whatever the outcome.
     * The screen's type is logged in upper case and then posted. Only a 200 reply with a non-empty
     * next type acknowledges the callback and routes on; any other reply or a failure shows a
     * toast and leaves the callback unacknowledged.
     */
    private void submitConversion(UserModel.OnboardingScreen onboardingScreen, AckCallback ack) {
        handler.postDelayed(() -> showSpinner(), 500);

        if (onboardingScreen.getCta() != null && onboardingScreen.getCta().getAction() != null)
        {
            if(onboardingScreen.getCta().getAction().equals("completed_onboarding"))
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN,true);
        }

        ChatApplication.logEventName(onboardingScreen.getType().toUpperCase());
        ApiClient.getInstance().getBotApiService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen)
                .enqueue(new retrofit2.Callback<UserModel.ConversionResponse>() {
                    @Override public void onResponse(retrofit2.Call<UserModel.ConversionResponse> call,
                            retrofit2.Response<UserModel.ConversionResponse> response) {

                        if (response.code() == 200 && response.body() != null
                                && !TextUtils.isEmpty(response.body().getNextScreenType()))
                        {
                            handler.removeCallbacksAndMessages(null);
                            binding.loadingView.setVisibility(View.INVISIBLE);
                            ack.setAcknowledged(true);
                            // A fresh Handler is used so that clearing the shared handler later
                            // cannot cancel this 700 ms routing delay.
                            new Handler().postDelayed(() -> routeNext(onboardingScreen, response), 700);
                        } else {
                            handler.removeCallbacksAndMessages(null);
                            binding.loadingView.setVisibility(View.INVISIBLE);
                            Toast.makeText(ClinicalAssessment.this, R.string.error_try_again,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override public void onFailure(retrofit2.Call<UserModel.ConversionResponse> call,
                            Throwable t) {
                        Toast.makeText(ClinicalAssessment.this, R.string.server_error,
                                Toast.LENGTH_SHORT).show();
                        binding.loadingView.setVisibility(View.INVISIBLE);
                        handler.removeCallbacksAndMessages(null);
                    }

                    private void routeNext(UserModel.OnboardingScreen onboardingScreen,
                            retrofit2.Response<UserModel.ConversionResponse> response) {
                        navigateToScreenType(onboardingScreen,response.body().getNextScreenType());
                    }
                });
    }

    /**
     * Called as (bar, max, current), so the progress animates from the current value to max over
     * 400 ms.
     */
    private void animateSeekBar(SeekBar seekBar, int end, int start){
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(seekBar, "progress", start, end);
        progressAnimator.setDuration(400);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.start();
    }
}

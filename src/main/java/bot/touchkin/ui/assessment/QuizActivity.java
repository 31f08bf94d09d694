/*
 * Runs a one-question-at-a-time assessment. It reads a question list from the launching intent and
 * draws each question either as tappable option buttons or as a slider. Answers are written onto
 * the question model objects, and the whole set is submitted when the last question is finished.
 * Every forward or backward step reaches showQuestion after a 600 ms fade-out and a 700 ms delay.
 * The shared isBusy flag is set when a step or submission starts and cleared once a question is
 * drawn or a request fails, so taps arriving in between are ignored. Submission uses either an
 * onboarding call that routes to the next screen, or an assessment post that opens a video or
 * routes onward and then closes the activity.
 */
package bot.touchkin.ui.assessment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.AssessmentModel;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.UserModel;
import bot.touchkin.model.VideoDataModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.daimajia.androidanimations.library.YoYo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.databinding.QuizBindingBase;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends OnboardingBaseActivity {

    /**
     * Sent as the style value of every analytics event this screen records.
     */
    private final String styleName = "progress";
    /**
     * Raw list of AssessmentModel items, cast on display. Answers are written back into these same
     * objects, so returning to a question restores its selection.
     */
    private List questions;
    /**
     * Position in questions of the question on screen. Only showNextQuestion and
     * showPreviousQuestion change it, one step at a time.
     */
    private int currentIndex = 0;
    private String assessmentType;
    /**
     * False only while the first question is shown; showQuestion recomputes it.
     */
    private boolean canGoBack = true;
    /**
     * Starts true so nothing reacts before the first question is drawn, and showQuestion clears
     * it. Every navigation or submission path sets it before its fade and delay, so a double tap
     * cannot skip two questions.
     */
    private boolean isBusy = true;
    /**
     * Whether the next/done button may act. It is true for sliders, and for option questions once
     * any option is selected.
     */
    private boolean canProceed;
    /**
     * Kept so a repeated warning can cancel the one still showing.
     */
    private Toast toast;
    private boolean fromOnboarding = false;
    private AssessmentRoot assessmentRoot;
    /**
     * Option index marked selected on the current slider question, or -1 when none is.
     */
    private int selectedSliderIndex = -1;
    private AssessmentModel currentModel;
    private QuizBindingBase binding;
    private UserModel.OnboardingScreen onboardingScreen;
    /**
     * Used as the URL path of the regular submission and sent as assessment_type in the onboarding
     * one.
     */
    private String assessmentPath;

    @Override
    protected void continueOnboarding() {

    }

    /**
     * The order matters here: the binding must exist before the buttons are wired and before
     * readIntentExtras draws the first question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.dark_theme_tabs)));
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_theme_tabs));
                getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
            }
        }

        binding = DataBindingUtil.setContentView(this, R.layout.quiz_layout);
        setupNavigationButtons();
        readIntentExtras();
    }

    private void setupNavigationButtons() {
        binding.nextButton.setOnClickListener(this::onNextClicked);
        binding.prevButton.setOnClickListener(this::onPreviousClicked);
    }

    /**
     * Builds the screen state from the launching intent and shows the first question. With no
     * extras at all, nothing is drawn and isBusy stays true, so the buttons do nothing.
     */
    private void readIntentExtras() {

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("from_onb")) {
                fromOnboarding = extras.getBoolean("from_onb");
            }
            if (extras.containsKey("type")) {
                assessmentType = extras.getString("type");
            }
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("onboarding_assessment")) {
                Bundle bundle = getIntent().getExtras();
                onboardingScreen = (UserModel.OnboardingScreen) bundle.getSerializable("onboarding_assessment");
            }
            if (extras.containsKey("path")) {
                assessmentPath = extras.getString("path");
            }
            if (extras.containsKey("ASSESSMENT_MODEL")) {
                assessmentRoot = (AssessmentRoot) extras.getSerializable("ASSESSMENT_MODEL");
            }
            // Questions embedded in the onboarding screen take precedence over those in the
            // assessment root.
            if (onboardingScreen != null && onboardingScreen.getAssessmentData() != null) {
                questions = onboardingScreen.getAssessmentData();
            } else {
                questions = assessmentRoot.getAssessmentModel();
            }
            // No questions means nothing to show, so the activity closes before any view is
            // filled.
            if (questions == null) {
                finish();
                return;
            } else {
                Bundle bundle = new Bundle();
                // An explicit type extra wins over the type carried by the assessment root, the
                // same rule trackEvent uses.
                if (assessmentType != null) {
                    bundle.putString("type", assessmentType);
                } else {
                    bundle.putString("type", assessmentRoot.getType());
                }

                bundle.putString("style", styleName);
                ChatApplication.trackEvent(new AnalyticsEvents.Event("AT_OPENED", bundle));
            }
            // The progress bar only displays progress, so touches are swallowed
            binding.progressBar.setOnTouchListener((v, event) -> true);
            // Each question owns ten progress units so the bar can animate smoothly. For example,
            // with 5 questions the max is 50, and showing question 3 animates from 20 to 30.
            binding.progressBar.setMax(questions.size() * 10);
            AppUtils.fadeIn(binding.progressBar, 700);
            showQuestion(currentIndex);
        }
    }

    /**
     * Shown when back is pressed on the first question, where leaving is refused. Cancelling the
     * earlier toast keeps rapid presses from queueing several.
     */
    private void showIncompleteToast() {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), TranslationManager.getTranslation(this, "complete_assessment", R.string.complete_assessment), Toast.LENGTH_SHORT);

        toast.show();
    }

    /**
     * Single entry point for drawing the question at index. It first resets per-question state, so
     * canProceed starts false and may be turned on by the slider branch or by setupOptionButtons
     * finding a saved selection. That is why the next button's look is set only after
     * setupQuestionType.
     */
    private void showQuestion(int index) {
        canProceed = false;

        canGoBack = (index != 0);
        binding.prevButton.setAlpha(canGoBack ? 1.0f : 0.4f);
        AppUtils.tintImage(binding.prevIcon.getContext(), binding.prevIcon, R.color.text_color_white_black);
        binding.prevText.setTextColor(getResources().getColor(R.color.text_color_white_black));
        currentModel = (AssessmentModel) questions.get(index);

        // Set question text
        binding.questionText.setText(currentModel.getQuestion());

        // Setup header and footer
        showFooter(assessmentRoot);
        // Reset to normal weight on every question so the bold applied to slider questions does
        // not carry over to the next one.
        binding.questionText.setTypeface(binding.questionText.getTypeface(), Typeface.NORMAL);

        // Handle header visibility based on questionType
        if ("slider".equalsIgnoreCase(currentModel.questionType)) {
            // Slider questions always show the prev/next bar and count as answered, because the
            // slider starts on its first option.
            currentModel.setEnablePrevNextButton(true);
            binding.headerText.setVisibility(View.GONE);
            binding.sliderQuestionText.setText(currentModel.question);
            binding.questionText.setText(currentModel.longQuestion);
            binding.questionText.setTypeface(binding.questionText.getTypeface(), Typeface.BOLD);
            canProceed = true;
        } else {
            // Outside onboarding the header is the assessment's shared header; in onboarding it is
            // the question's own long text.
            if (!fromOnboarding) {
                binding.headerText.setVisibility(!TextUtils.isEmpty(assessmentRoot.getheaderZero()) ? View.VISIBLE : View.GONE);
                binding.headerText.setText(!TextUtils.isEmpty(assessmentRoot.getheaderZero()) ? assessmentRoot.getheaderZero() : " ");
            } else {
                binding.headerText.setVisibility(!TextUtils.isEmpty(currentModel.getLongQuestion()) ? View.VISIBLE : View.GONE);
                binding.headerText.setText(!TextUtils.isEmpty(currentModel.getLongQuestion()) ? currentModel.getLongQuestion() : " ");
            }
        }


        // Setup based on current type
        setupQuestionType();

        // Navigation visibility
        binding.nextButton.setAlpha(canProceed ? 1.0f : 0.4f);
        updateNextButtonColor(canProceed);
        trackEvent("AT_QUESTION_SEEN", index);

        // Progress & button label
        int displayNumber = index + 1;
        // For index 2 of 5 questions this reads 3 of 5.
        binding.progressText.setText(displayNumber + " of " + questions.size());
        animateProgress(binding.progressBar, displayNumber, index);

        String nextText = TranslationManager.getTranslation(this, "next", R.string.next);
        // The final question labels the button done instead of next.
        String buttonText = displayNumber == questions.size() ? TranslationManager.getTranslation(this, "done", R.string.done) : nextText;
        binding.nextText.setText(buttonText);

        // Show/hide prev & next buttons
        updatePrevNextVisibility();

        // Clearing isBusy here re-enables input only after the new question is fully set up.
        isBusy = false;
    }

    /**
     * When a question disables prev/next, a tap on an option advances by itself, so the bar is
     * hidden. The exception is the last question, which shows the done container without prev. A
     * separate back button handles going back on every question but the first.
     */
    private void updatePrevNextVisibility() {
        if (currentModel.isEnablePrevNextButton()) {
            binding.navigationLayout.setVisibility(View.VISIBLE);
        } else {
            if (currentIndex == questions.size() - 1) {
                binding.navigationLayout.setVisibility(View.VISIBLE);
                binding.doneContainer.setVisibility(View.VISIBLE);
                binding.prevButton.setVisibility(View.GONE);

            } else {
                binding.doneContainer.setVisibility(View.GONE);
                binding.navigationLayout.setVisibility(View.GONE);
            }

            if (currentIndex == 0) {
                binding.backButton.setVisibility(View.GONE);
            } else binding.backButton.setVisibility(View.VISIBLE);
            // Attached again on each call; setting a click listener replaces the previous one.
            binding.backButton.setOnClickListener(this::onBackButtonClicked);
        }
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    /**
     * The arguments are question positions, not progress units; both are scaled by ten to match
     * the bar's max.
     */
    private void animateProgress(SeekBar seekBar, int to, int from) {
        ObjectAnimator animation = ObjectAnimator.ofInt(seekBar, "progress", from * 10, to * 10);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }


    /**
     * Picks the renderer for the current question type and fades the content back in, undoing the
     * fade-out from the previous step. The navigation bar gets a fixed dark color when the default
     * night mode is 2 (MODE_NIGHT_YES) and the theme color otherwise.
     */
    private void setupQuestionType() {
        // Set background
        binding.navigationLayout.setBackgroundColor(AppCompatDelegate.getDefaultNightMode() == 2 ? Color.parseColor("#302E4B") : ContextCompat.getColor(binding.navigationLayout.getContext(), R.color.secondary_theme));
        AppUtils.fadeIn(binding.contentLayout, 600);
        if ("slider".equalsIgnoreCase(currentModel.questionType)) {
            setupSliderQuestion();
        } else {
            setupOptionButtons();
        }
    }

    /**
     * Rebuilds one inflated button per option, in option order; clearSelections relies on this
     * when it matches child views to options by position. A saved selection shows its tick and
     * enables the next button, and each button's plain tag holds its option index for the click
     * handler.
     */
    private void setupOptionButtons() {
        binding.sliderLayout.setVisibility(View.GONE);
        binding.optionsLayout.setVisibility(View.VISIBLE);
        final List<AssessmentModel.Option> options = currentModel.getOptions();
        binding.optionsContainer.removeAllViews();

        for (int i = 0; i < options.size(); i++) {
            View buttonView = LayoutInflater.from(binding.optionsContainer.getContext()).inflate(R.layout.assessment_button, null);
            TextView button = buttonView.findViewById(R.id.assessment_tv);
            ImageView icon = buttonView.findViewById(R.id.button_background);
            ImageView ic_selected = buttonView.findViewById(R.id.asessment_selected);
            if (options.get(i).isSelected()) canProceed = true;
            ic_selected.setVisibility(options.get(i).isSelected() ? View.VISIBLE : View.INVISIBLE);
            button.setText(options.get(i).getContent());
            icon.setBackgroundColor(ContextCompat.getColor(this, R.color.assessment_button_color));
            AppUtils.fadeIn(buttonView, 700);
            buttonView.setTag(i);
            buttonView.setOnClickListener(v -> onOptionClicked(buttonView, ic_selected, options, v));
            binding.optionsContainer.addView(buttonView);
        }
    }

    /**
     * Clearing first tags every button notSelected, so the check below always passes for the
     * tapped button and it becomes the single selection. Its level is copied onto the question
     * model.
     */
    private void onOptionClicked(View buttonView, ImageView icSelected, List<AssessmentModel.Option> options, View v) {
        int selectedIndex = (int) v.getTag();

        clearSelections(currentModel.getOptions());
        if (buttonView.getTag(R.string.object_key).equals("notSelected")) {
            trackEvent("AT_OPTION_SELECTED", currentIndex);
            binding.nextButton.setAlpha(1.0f);
            updateNextButtonColor(true);

            buttonView.setTag(R.string.object_key, "selected");
            icSelected.setVisibility(View.VISIBLE);

            currentModel.setLevel(currentModel.getOptions().get(selectedIndex).getLevel());
            options.get(selectedIndex).setSelected(true);

            // Animate selection
            YoYo.with(new SelectionAnimator(this))
                    .repeatMode(ValueAnimator.REVERSE)
                    .duration(500)
                    .interpolate(new DecelerateInterpolator())
                    .playOn(buttonView);
        }
        // Questions without prev/next advance by themselves once answered, except the last one,
        // which waits for the done button.
        if (!isBusy && !currentModel.isEnablePrevNextButton() && currentIndex != questions.size() - 1) {
            isBusy = true;
            advanceOrSubmit();
        }
    }

    /**
     * Callers set isBusy first. The 700 ms delay lets the 600 ms fade-out finish before the next
     * question replaces the content. On the last question the answers are submitted instead, with
     * no delay.
     */
    private void advanceOrSubmit() {
        AppUtils.fadeOut(binding.contentLayout, 600);
        if (currentIndex != questions.size() - 1) {
            Handler handler = new Handler();
            handler.postDelayed(this::showNextQuestion, 700);

        } else {
            if (fromOnboarding) {
                submitOnboardingAssessment();
            } else {
                submitAssessmentToServer();
            }
        }
    }

    /**
     * Posts a map holding the type, the path, any earlier user response and the onboarding
     * screen's assessment data; the keys are added only for values that are present, except
     * assessment_data.
     */
    private void submitOnboardingAssessment() {
        Map<String, Object> map = new HashMap<>();
        if (assessmentType != null) {
            map.put("type", assessmentType);
        }
        if (assessmentPath != null) {
            map.put("assessment_type", assessmentPath);
        }
        if (onboardingScreen.getUserResponse() != null) {
            map.put("userResponse", onboardingScreen.getUserResponse());
        }
        map.put("assessment_data", onboardingScreen.getAssessmentData());
        ApiClient.getInstance().getBotApiService().postOnboardingAssessment(map).enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {
                // A 200 reply moves on only when it names a next screen type.
                if (response.code() == 200) {
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getNextScreenType())) {
                        routeScreenDelayed(null, response.body().getNextScreenType(), onboardingScreen);
                    }
                } else {
                    // On an error reply the content fades back in and isBusy is cleared, so the
                    // user can press done again.
                    Toast.makeText(QuizActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    isBusy = false;
                    AppUtils.fadeIn(binding.contentLayout, 600);
                }
            }

            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                // A network failure is handled the same way as an error reply, with a different
                // message.
                Toast.makeText(QuizActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                isBusy = false;
                AppUtils.fadeIn(binding.contentLayout, 600);
            }
        });
    }

    /**
     * Posts the whole assessment root to the path from the intent. A 200 reply is logged as
     * AT_SUBMITTED, then opens the video player when a video URL comes back, or otherwise routes
     * to the returned next screen if there is one.
     */
    private void submitAssessmentToServer() {
        Callback<VideoDataModel> responseCallback = new Callback<VideoDataModel>() {
            @Override
            public void onResponse(Call<VideoDataModel> call, Response<VideoDataModel> response) {
                if (response.code() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", assessmentRoot.getType());
                    bundle.putString("style", styleName);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("AT_SUBMITTED", bundle));
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getVideoUrl())) {
                        String videoUrl = response.body().getVideoUrl();
                        String subtitleUrl = response.body().getSubTitleUrl();
                        Intent intent = new Intent(QuizActivity.this, VideoActivity.class);
                        intent.putExtra("video_url", videoUrl);
                        intent.putExtra("subtitle_url", subtitleUrl);
                        intent.putExtra("model", (Serializable) response.body());
                        startActivity(intent);
                    } else if (response.body() != null && response.body().getNextScreen() != null) {
                        routeScreenDelayed(null, response.body().getNextScreen(), null);
                    }

                    // Runs after either branch, so any 200 reply closes the quiz, even when
                    // neither a video nor a next screen came back.
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    Toast.makeText(QuizActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    isBusy = false;
                    AppUtils.fadeIn(binding.contentLayout, 600);
                }
            }

            @Override
            public void onFailure(Call<VideoDataModel> call, Throwable t) {
                Toast.makeText(QuizActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                isBusy = false;
                AppUtils.fadeIn(binding.contentLayout, 600);
            }
        };
        ApiClient.getInstance().getBotApiService().postAssessment(assessmentPath, assessmentRoot).enqueue(responseCallback);
    }

    /**
     * Unticks every option and tags every button notSelected. Options are matched to children by
     * index, so the list and the container must have the same size and order. canProceed is set
     * here because its only caller selects an option right after.
     */
    private void clearSelections(List<AssessmentModel.Option> options) {
        canProceed = true;
        // Reset all options
        for (int i = 0; i < binding.optionsContainer.getChildCount(); i++) {
            View button = binding.optionsContainer.getChildAt(i);
            ImageView icon = button.findViewById(R.id.asessment_selected);
            icon.setVisibility(View.GONE);
            button.setTag(R.string.object_key, "notSelected");
            options.get(i).setSelected(false);
        }
    }

    /**
     * Only ever shows the footer; with no root or empty footer text it leaves the view as it was.
     */
    private void showFooter(AssessmentRoot assessmentRoot) {
        if (assessmentRoot != null && !TextUtils.isEmpty(assessmentRoot.getFooter())) {
            binding.footerText.setVisibility(View.VISIBLE);
            binding.footerText.setText(assessmentRoot.getFooter());
        }
    }

    /**
     * index is usually the question position, but onNextClicked passes the chosen slider option
     * index instead.
     */
    private void trackEvent(String eventName, int index) {
        Bundle bundle = new Bundle();
        if (assessmentType != null) {
            bundle.putString("type", assessmentType);
        } else {
            bundle.putString("type", assessmentRoot.getType());
        }
        bundle.putString("style", styleName);
        bundle.putInt("INDEX", index);
        ChatApplication.trackEvent(new AnalyticsEvents.Event(eventName, bundle));

    }

    /**
     * Mirrors the forward path: fade out, then after 700 ms show the previous question, which
     * clears isBusy again.
     */
    private void navigateBackDelayed() {
        if (!canGoBack || currentIndex == 0) return;
        AppUtils.fadeOut(binding.contentLayout, 600);
        Handler handler = new Handler();
        handler.postDelayed(this::showPreviousQuestion, 700);
    }


    /**
     * Reached only from advanceOrSubmit when the current question is not the last, so the
     * increment stays inside the list.
     */
    private void showNextQuestion() {
        currentIndex++;
        showQuestion(currentIndex);
    }

    private void showPreviousQuestion() {
        currentIndex--;
        showQuestion(currentIndex);
    }

    /**
     * The listener is removed before the reset so setProgress(0) cannot fire the old handler with
     * the previous question's options. The bar's range is 0 to the last option index, so progress
     * is an option index; with 5 options the max is 4. Showing option 0 up front also writes its
     * level onto the model, so an untouched slider answers with its first option.
     */
    private void setupSliderQuestion() {
        binding.optionsLayout.setVisibility(View.GONE);
        binding.sliderLayout.setVisibility(View.VISIBLE);
        binding.scaleLabels.removeAllViews();
        binding.sliderSeekBar.setOnSeekBarChangeListener(null);
        selectedSliderIndex = -1;

        List<AssessmentModel.Option> options = currentModel.getOptions();
        binding.sliderSeekBar.setProgress(0);
        binding.sliderSeekBar.setMax(options.size() - 1);

        // Show initial value
        showSliderOption(options.get(0));

        // Populate tick labels
        binding.scaleLabels.setWeightSum(options.size() - 1);
        for (int i = 0; i < options.size(); i++) {
            TextView tick = (TextView) LayoutInflater.from(this).inflate(R.layout.lyt_asm_scale, null);
            // Tick labels are the option positions 0, 1, 2 and so on, not the option texts.
            tick.setText(String.valueOf(i));
            tick.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            int index = i;
            tick.setOnClickListener(v -> onScaleTickClicked(index, v));
            binding.scaleLabels.addView(tick);

            // Remembers the saved answer so the bar can be moved back to it once the listener is
            // in place.
            if (options.get(i).isSelected()) {
                selectedSliderIndex = i;
            }
        }

        // Handle progress change
        binding.sliderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // progress is always a valid option index because the max was set to the last
                // index.
                showSliderOption(options.get(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Restore previous selection
        if (selectedSliderIndex >= 0) {
            // Done after attaching the listener so the value label and the model's level follow
            // the restored option.
            binding.sliderSeekBar.setProgress(selectedSliderIndex);
        }
    }

    /**
     * Orange marks a usable done button. Every other case, including an unanswered last question,
     * uses the normal text color.
     */
    private void updateNextButtonColor(boolean isActionEnable) {
        if (currentIndex == questions.size() - 1 && isActionEnable) {
            AppUtils.tintImage(binding.nextIcon.getContext(), binding.nextIcon, R.color.org);
            binding.nextText.setTextColor(getResources().getColor(R.color.org));
        } else {
            AppUtils.tintImage(binding.nextIcon.getContext(), binding.nextIcon, R.color.text_color_white_black);
            binding.nextText.setTextColor(getResources().getColor(R.color.text_color_white_black));
        }
    }

    /**
     * Setting progress fires the seek bar listener, which updates the shown option and the model's
     * level.
     */
    private void onScaleTickClicked(int index, View view) {
        // Move the SeekBar progress to match tick index
        binding.sliderSeekBar.setProgress(index);
    }

    /**
     * Called on every slider move, so the model's level always follows the thumb and the question
     * stays marked selected.
     */
    private void showSliderOption(AssessmentModel.Option option) {
        currentModel.level = option.getLevel();
        currentModel.selected = true;
        binding.sliderValueText.setText(option.getContent());
    }

    /**
     * For sliders, the selected flag moves from the saved option to the one under the thumb, so
     * only one option is flagged. For example, with option 1 saved and the thumb at 3, option 1 is
     * cleared and option 3 is set. The step itself runs only when not busy and the question is
     * answered.
     */
    private void onNextClicked(View v) {
        if ("slider".equalsIgnoreCase(currentModel.questionType)) {
            List<AssessmentModel.Option> options = currentModel.getOptions();

            // Unselect the previously selected option
            if (selectedSliderIndex >= 0) {
                options.get(selectedSliderIndex).setSelected(false);
            }

            // Select current SeekBar progress and mark as selected
            int newIndex = binding.sliderSeekBar.getProgress();
            options.get(newIndex).setSelected(true);

            trackEvent("AT_OPTION_SELECTED", newIndex);
        }

        if (!isBusy && canProceed) {
            isBusy = true;
            advanceOrSubmit();
        }
    }

    /**
     * Goes back only when idle and not on the first question.
     */
    private void onPreviousClicked(View v) {
        if (!isBusy && canGoBack) {
            isBusy = true;
            navigateBackDelayed();
        }
    }

    /**
     * super is not called, so system back never leaves the quiz. It steps to the previous
     * question, or shows the incomplete warning on the first question. The back event is logged
     * even while busy.
     */
    @Override
    public void onBackPressed() {
        if (!isBusy) {
            if (canGoBack) {
                isBusy = true;
                navigateBackDelayed();
            } else {
                showIncompleteToast();
            }
        }
        trackEvent("AT_BACK_CLICKED", currentIndex);
    }
}

/*
 * Runs a one-at-a-time questionnaire whose questions come from CoachQuestionsViewModel. onCreate
 * picks the question set from the intent and keeps the screen invisible until the LiveData
 * delivers. onQuestionsLoaded then shows the first question. showQuestion sets up either a slider
 * or a text field for that question and binds the done button to onNextClicked. onNextClicked
 * validates the input, stores the answer on the question and advances: editable answers go through
 * the view model first and then onEditSaved, while read-only ones advance directly. With no next
 * question the activity finishes, and finish always reports RESULT_OK; back steps to the previous
 * question.
 */
package bot.touchkin.ui.coach;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.SeekBarBinding;
import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.QuesAnsModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;
import events.ActionEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ConcernActivity extends AppCompatActivity {
    private SeekBarBinding binding;
    private CoachQuestionsViewModel viewModel;
    QuesAnsModel currentModel;
    /**
     * Redraws the value label above the slider on every progress change. The title's "{value}"
     * placeholder is replaced by the progress, so a title "{value} out of 10" at progress 4 reads
     * "4 out of 10". The handler reads currentModel, which showQuestion assigns before it attaches
     * this listener.
     */
    SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String progressVal = String.valueOf(progress);
            if (!TextUtils.isEmpty(progressVal)) {
                binding.slider.progressStatus.setText(progressVal);
                if (currentModel.getSliderContent() != null && !TextUtils.isEmpty(currentModel.getSliderContent().getTitle())) {
                    binding.slider.progressStatusText.setText(currentModel.getSliderContent().getTitle().replace("{value}", progressVal));
                    int width = seekBar.getWidth();
                    int pos = (width - 3 * seekBar.getThumbOffset()) * progress / seekBar.getMax() - 7;
                    binding.slider.progressStatus.setText(progressVal);
                    // At either end of the range the floating number is hidden. Otherwise it
                    // slides horizontally over 100 ms to a position that scales with progress /
                    // max across the bar width.
                    if (progress == currentModel.getSliderContent().getMinimum() ||
                            progress == currentModel.getSliderContent().getMaximum()
                    ) {
                        binding.slider.progressStatus.setVisibility(View.INVISIBLE);
                    } else {
                        binding.slider.progressStatus.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(binding.slider.progressStatus, "translationX", pos + seekBar.getX() + seekBar.getThumbOffset() / 2).setDuration(100)
                                .start();
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    LiveData<List<QuesAnsModel>> questionsLiveData;

    /**
     * The top bar's max is the number of questions, and it starts at 1 so that it counts positions
     * from one.
     */
    private void onQuestionsLoaded(List<QuesAnsModel> ques) {
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.seekBar.setMax(ques.size());
        binding.seekBar.setProgress(1);
        // Observers are removed after the first delivery, so later emissions of the same LiveData
        // cannot jump the user back to the first question.
        questionsLiveData.removeObservers(this);
        // Only the first non-null entry is shown. If every entry is null, the screen becomes
        // visible with no question bound.
        for (QuesAnsModel model : ques) {
            if (model != null) {
                showQuestion(model);
                break;
            }
        }
    }

    /**
     * Runs after the view model finishes submitting an editable answer; the result object is not
     * read. On the last question it posts an ActionEvent "refresh_status_data" on the default
     * EventBus before finishing, so subscribers can reload status data.
     */
    private void onEditSaved(QuesAnsModel ques, Object o) {
        QuesAnsModel nextQues = viewModel.getNextQuestion(ques);
        if (nextQues == null) {
            ActionEvent refresh = new ActionEvent();
            refresh.setAction("refresh_status_data");
            EventBus.getDefault().post(refresh);
            finish();
        } else {
            showQuestion(nextQues);
        }
    }

    private void onNextClicked(QuesAnsModel ques, View view) {
        binding.slider.concernEt.clearFocus();
        String input = binding.slider.concernEt.getText().toString().trim();
        // Text questions need non-blank input. A question whose type is empty skips this check and
        // is later stored as a text response.
        if (!TextUtils.isEmpty(ques.getQuestionType()) && !ques.getQuestionType().equals("slider") && TextUtils.isEmpty(input)) {
            Toast.makeText(this, TranslationManager.getTranslation(this, "please_type_something", R.string.please_type_something), Toast.LENGTH_SHORT).show();
            return;
        }
        // The done button's tag is set by showQuestion to the same question this listener
        // captured, so model and ques refer to one object.
        QuesAnsModel model = (QuesAnsModel) view.getTag();
        // Analytics are sent before the answer is written, with INDEX still showing the current
        // position.
        trackAnswer(model, "coach", false);
        if (!TextUtils.isEmpty(ques.getQuestionType()) && ques.getQuestionType().equals("slider")) {
            // Slider answers are stored as the progress value. Text answers are stored untrimmed,
            // even though the emptiness check above trimmed them.
            model.setValue(binding.slider.seekBar.getProgress());
        } else {
            model.setResponse(binding.slider.concernEt.getText().toString());
        }


        // The card fades out here and fades back in inside showQuestion, 400 ms each.
        AppUtils.fadeOut(binding.slider.getRoot(), 400);
        if (model.isEditable()) {
            viewModel.submitAnswer(model, o -> {
                onEditSaved(model, o);
            });
        } else {
            // Read-only questions advance without a submit call and without posting the refresh
            // event.
            QuesAnsModel nextQues = viewModel.getNextQuestion(model);
            if (nextQues == null) {
                finish();
            } else {
                showQuestion(nextQues);
            }
        }
    }

    /**
     * Acts as the text field's InputFilter. If any character of the inserted text is one of
     * ~^{}[]|, the whole insertion is replaced by "" and a dialog explains why. Pasting "a[b"
     * therefore inserts nothing. Returning null keeps the change as typed.
     */
    private CharSequence filterInput(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {

        if (source != null) {
            String blockCharacterSet = "~^{}[]|";
            for (int i = 0; i < source.length(); i++) {
                if (blockCharacterSet.contains(source.charAt(i) + "")) {
                    showInputDialog(true);
                    return "";
                }
            }
        }
        return null;


    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Builds one analytics event per navigation step. backbutton selects FORM_BACK_CLICKED or
     * FORM_NEXT_CLICKED, and a null model sends nothing.
     */
    private void trackAnswer(QuesAnsModel model, String source, boolean backbutton) {
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            if (!TextUtils.isEmpty(model.getQuestionId())) {
                bundle.putString("questionId", model.getQuestionId());
            }
            bundle.putString("INDEX", String.valueOf(binding.seekBar.getProgress()));
            if (!TextUtils.isEmpty(model.getType())) {
                bundle.putString("type", model.getType());
            }
            AnalyticsEvents.Event event;
            if (backbutton) {

                event = new AnalyticsEvents.Event("FORM_BACK_CLICKED", bundle);
            } else {

                // Integer division is done first. For example, with 3 questions at position 2 the
                // value is (100 / 3) * 2 = 33 * 2 = 66.
                bundle.putString("PROGRESS", String.valueOf((100 / viewModel.getQuestionCount()) * binding.seekBar.getProgress()));
                event = new AnalyticsEvents.Event("FORM_NEXT_CLICKED", bundle);
            }
            ChatApplication.trackEventFlagged(event, true);
        }

    }


    /**
     * The character filter is installed before the watcher, so blocked characters never reach the
     * 2000-character check.
     */
    private void setupTextWatcher() {
        binding.slider.concernEt.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend)});
        binding.slider.concernEt.addTextChangedListener(new TextWatcher() {

            // trims the input back to the 2000 character limit
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                if (c.length() > 2000) {
                    showInputDialog(false);
                    // The watcher detaches itself around setText so the truncating write does not
                    // re-enter onTextChanged. The cursor is then placed at the end, index 2000.
                    binding.slider.concernEt.removeTextChangedListener(this);
                    binding.slider.concernEt.setText(c.toString().substring(0, 2000));
                    binding.slider.concernEt.setSelection(2000);
                    binding.slider.concernEt.addTextChangedListener(this);
                }


            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s.length() > 2000) {
                    showInputDialog(false);
                }

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * true shows the invalid-characters message and false shows the character-limit message. OK
     * only dismisses the dialog.
     */
    private void showInputDialog(boolean isInvalid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                isInvalid ? R.string.invalid_characters : R.string.char_limit_coach_goals)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    dismissDialog(dialog, id);
                }).show();

    }


    /**
     * currentModel is assigned first because the slider listener and onBackPressed both read it.
     */
    void showQuestion(QuesAnsModel ques) {
        currentModel = ques;
        if (!TextUtils.isEmpty(ques.getQuestionType()) && ques.getQuestionType().equals("slider")) {
            binding.slider.concernEt.setVisibility(View.GONE);
            binding.slider.progressLayout.setVisibility(View.VISIBLE);

        } else {
            binding.slider.concernEt.setVisibility(View.VISIBLE);
            binding.slider.progressLayout.setVisibility(View.GONE);

        }
        if (ques.getSliderContent() != null) {
            // The slider's default is taken from the question's stored value, so returning to an
            // answered question restores its position.
            ques.getSliderContent().setDef_value(ques.getValue());
            binding.slider.setContent(ques.getSliderContent());
        }
        binding.slider.seekBar.getThumb().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        binding.slider.seekBar.setOnSeekBarChangeListener(sliderListener);
        // Read-only questions show the slider but block dragging. The text field is likewise made
        // unfocusable below.
        if (ques.isEditable()) {
            binding.slider.seekBar.setEnabled(true);
        } else {
            binding.slider.seekBar.setEnabled(false);
        }
        ques.getType();
        ques.getValue();

        // The position comes from the view model's full list. The third question gives index 2, so
        // progress 3 of max size; a question not in the list gives progress 0.
        int index = viewModel.questions.getValue().indexOf(ques);
        binding.seekBar.setProgress(index + 1);
        AppUtils.fadeIn(binding.slider.getRoot(), 400);
        binding.slider.concernTv.setText(ques.getQuestion());
        binding.slider.concernEt.setFocusable(ques.isEditable());
        binding.slider.concernEt.setFocusableInTouchMode(ques.isEditable());
        // The keyboard is requested only for editable text questions and is hidden for sliders and
        // read-only questions.
        if (ques.isEditable() && !TextUtils.isEmpty(ques.getQuestionType()) && !ques.getQuestionType().equals("slider")) {
            binding.slider.concernEt.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(binding.seekBar.getWindowToken(), 0);
            }
        }
        // A saved response is restored with the cursor at its end. Otherwise the field is cleared,
        // and the hint changes only when the question supplies one, so an earlier hint can remain.
        if (!TextUtils.isEmpty(ques.getResponse())) {
            binding.slider.concernEt.setText(ques.getResponse());
            binding.slider.concernEt.setSelection(ques.getResponse().length());
        } else {
            binding.slider.concernEt.setText("");
            if (!TextUtils.isEmpty(ques.getQuestionHint())) {
                binding.slider.concernEt.setHint(ques.getQuestionHint());
            }
        }
        if (!TextUtils.isEmpty(ques.getSubtitle())) {
            binding.slider.concernSubtitle.setVisibility(View.VISIBLE);
            binding.slider.concernSubtitle.setText(ques.getSubtitle());
        } else {
            binding.slider.concernSubtitle.setVisibility(View.GONE);
        }
        binding.slider.doneButton.setTag(ques);
        if (!TextUtils.isEmpty(ques.doneText())) {
            binding.slider.doneText.setText(ques.doneText());
            binding.slider.doneText.setVisibility(View.VISIBLE);
        } else {
            binding.slider.doneText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ques.getQuestionType()) && ques.getQuestionType().equals("slider")) {
            binding.slider.scrollView.setVisibility(View.GONE);
        } else {
            binding.slider.scrollView.setVisibility(View.VISIBLE);
        }
        // The click listener is rebound on every call so that it captures the question now on
        // screen.
        binding.slider.doneButton.setOnClickListener(view -> this.onNextClicked(ques, view));
    }

    @Override
    public void finish() {

        // Every path that closes the activity through finish, including the end of the
        // questionnaire, returns RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override

    public void onBackPressed() {
        // The back press is logged before navigating. If there is no earlier question, the
        // activity is closed normally.
        trackAnswer(currentModel, "coach", true);
        if (viewModel != null && viewModel.getPreviousQuestion(currentModel) != null) {
            showQuestion(viewModel.getPreviousQuestion(currentModel));
        } else {
            super.onBackPressed();
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            // On Lollipop and later, the white window background set above is replaced by the dark
            // tab color, along with the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_theme_tabs));
                getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
            }
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_concern);
        this.viewModel = new ViewModelProvider(this).get(CoachQuestionsViewModel.class);
        String questionId;
        // The extra "questionId" selects the question set; "concern" is used when it is absent.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("questionId")) {
            questionId = getIntent().getExtras().getString("questionId");
        } else {
            questionId = "concern";
        }
        // The root stays invisible until onQuestionsLoaded makes it visible.
        binding.getRoot().setVisibility(View.INVISIBLE);
        questionsLiveData = viewModel.loadQuestions(questionId);
        questionsLiveData.observe(ConcernActivity.this, this::onQuestionsLoaded);
        setupTextWatcher();
    }

}

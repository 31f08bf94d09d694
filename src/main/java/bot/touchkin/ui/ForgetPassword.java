/*
 * Lets the user either set up three security questions for the app's PIN lock or answer them to
 * reset the PIN, with the mode taken from the REQUEST intent extra. In create mode the user first
 * picks exactly three questions from a list whose selection state is held through static methods
 * on ForgetPasswordModel. onNextClicked then switches the same screen to three answer fields and
 * changes requestType to "second", so the next confirm stores the questions, the trimmed answers
 * and the PIN passed in the PIN extra. In check mode the stored questions are shown, and the typed
 * answers must match the stored ones before the lock PIN is cleared. Because the selection state
 * lives outside the activity, the back, close and save paths reset it with
 * ForgetPasswordModel.clearAll().
 */
package bot.touchkin.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.ForgetPasswordModel;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.layoututils.CustomScrollingLLManager;
import bot.wysa.research.R;

import adapters.QuestionAdapter;

import java.util.ArrayList;

public class ForgetPassword extends AppCompatActivity implements QuestionAdapter.Listener {
    /**
     * Current mode: "CREATE" (also used when no extra is given), "CHECK", or any other value,
     * which onCreate and onNextClicked treat as the answer-entry step; onNextClicked rewrites
     * "CREATE" to "second" to move into that step.
     */
    private String requestType;
    private TextView headerText;
    private TextView subHeaderText;
    private RecyclerView questionList;
    private LinearLayout screenTwo;
    private TextView questionOne, questionTwo, questionThree;
    private LinearLayout itemOne, itemTwo, itemThree;
    private EditText answerOne, answerTwo, answerThree;
    private TextView nextButton;
    private ImageView closeButton;
    private QuestionAdapter questionAdapter;
    private ScrollView questionsScroll;

    /**
     * Opens the PIN screen as a fresh task that clears the current one, under request code 1302
     * and with no transition animation; it runs after a successful reset for subscribed users.
     */
    private void openPinScreen() {
        Intent intent = new Intent(this, ApplicationPinScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 1302);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onQuestionSelected(ForgetPasswordModel item) {
        if (!item.getDeSelect()) {
            if (ForgetPasswordModel.selectedCount() == 3) {
                nextButton.setBackgroundResource(R.color.colorPrimary_light);
                nextButton.setEnabled(true);
                deselectUnchosenQuestions();
            } else
                nextButton.setBackgroundResource(R.color.com_facebook_button_border_color_focused);
            questionAdapter.refresh();
        }
    }

    /**
     * True only when all three answers contain something other than whitespace; an answer of "   "
     * counts as empty because of trim().
     */
    public boolean areAllAnswersFilled() {
        return !(answerOne.getText().toString().trim().isEmpty() ||
                answerTwo.getText().toString().trim().isEmpty() ||
                answerThree.getText().toString().trim().isEmpty());
    }

    /**
     * Marks every question that is not in the selected list as deselected. For example, with six
     * questions and three of them chosen, the remaining three get setDeSelect(true), which makes
     * onQuestionSelected ignore them.
     */
    public void deselectUnchosenQuestions() {
        ArrayList<ForgetPasswordModel> list = ForgetPasswordModel.getAllSelected();
        for (ForgetPasswordModel model : ForgetPasswordModel.values()) {
            if (!list.contains(model))
                model.setDeSelect(true);
        }
    }
    /**
     * Hides the soft keyboard for whichever view has focus; each step is null-checked, so it does
     * nothing when no view is focused, the view has no window token or the input service is
     * unavailable.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            IBinder token = getCurrentFocus().getWindowToken();
            if (token != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            }
        }
    }

    /**
     * Handles the Next/Confirm action for all three modes; it is also reached from the Enter key
     * on the third answer, so it can run while the button is disabled.
     */
    public void onNextClicked() {
        if (requestType.equals("CREATE")) {
            questionList.setVisibility(View.GONE);
            screenTwo.setVisibility(View.VISIBLE);
            questionsScroll.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.color.com_facebook_button_border_color_focused);
            nextButton.setText("Confirm");
            requestType = "second";
            // Relies on exactly three questions being selected; in create mode the button is
            // enabled only when selectedCount() reaches 3. The order returned by getAllSelected()
            // decides which question lands in which slot.
            ArrayList<ForgetPasswordModel> list = ForgetPasswordModel.getAllSelected();
            questionOne.setText(list.get(0).getQuestion());
            questionTwo.setText(list.get(1).getQuestion());
            questionThree.setText(list.get(2).getQuestion());
            subHeaderText.setVisibility(View.VISIBLE);
            headerText.setText("Please answer these questions");
            // Watchers are attached here for create mode; because requestType changes to "second"
            // just above, this branch runs once and each field gets a single watcher.
            addAnswerWatcher(answerOne);
            addAnswerWatcher(answerTwo);
            addAnswerWatcher(answerThree);
        } else if (requestType.equals("CHECK")) {
            ContentPreference contentPreference = ContentPreference.getInstance();
            // Answers are stored trimmed, so compare the trimmed input
            if (answerOne.getText().toString().trim().equals(contentPreference.getString(ContentPreference.PreferenceKey.ANSWER1)) &&
                    answerTwo.getText().toString().trim().equals(contentPreference.getString(ContentPreference.PreferenceKey.ANSWER2)) &&
                    answerThree.getText().toString().trim().equals(contentPreference.getString(ContentPreference.PreferenceKey.ANSWER3))) {
                // Clears the stored lock PIN once all three answers match; the next screen depends
                // on subscription status.
                AppUtils.setLockPin("");
                if (BillingManager.isSubscribed()) {
                    openPinScreen();
                } else {
                    Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
                    intent.putExtra("CHECKED", true);
                    startActivity(intent);
                }
                // Finishes in both branches so this screen does not stay under the next one.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Invalid answer", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Answer-entry step, reached from create mode or started directly with another REQUEST
            // value: saves the shown question texts, the trimmed answers and the PIN from the PIN
            // extra, then returns RESULT_OK to the caller.
            if (areAllAnswersFilled()) {
                ContentPreference contentPreference = ContentPreference.getInstance();
                contentPreference.putString(ContentPreference.PreferenceKey.QUESTION1, questionOne.getText().toString());
                contentPreference.putString(ContentPreference.PreferenceKey.QUESTION2, questionTwo.getText().toString());
                contentPreference.putString(ContentPreference.PreferenceKey.QUESTION3, questionThree.getText().toString());
                contentPreference.putString(ContentPreference.PreferenceKey.ANSWER1, answerOne.getText().toString().trim());
                contentPreference.putString(ContentPreference.PreferenceKey.ANSWER2, answerTwo.getText().toString().trim());
                contentPreference.putString(ContentPreference.PreferenceKey.ANSWER3, answerThree.getText().toString().trim());
                AppUtils.setLockPin(getIntent().getStringExtra("PIN"));
                // Clears the shared selection so a later visit starts with no questions chosen.
                ForgetPasswordModel.clearAll();
                hideKeyboard();
                setResult(RESULT_OK);
                finish();
                // Logged after finish(); finish only schedules the close, so this line still runs.
                ChatApplication.logEventName("PIN_CREATED");
            } else {
                Toast.makeText(getApplicationContext(), "Fill all three questions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * After any edit, enables the button and restores its active colour as soon as all three
     * fields are non-blank; the watcher itself never disables the button.
     */
    public void addAnswerWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (areAllAnswersFilled()) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.color.colorPrimary_light);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Resets the shared selection before leaving, so the list starts empty next time.
        ForgetPasswordModel.clearAll();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);

        headerText = findViewById(R.id.header_forget_password);
        subHeaderText = findViewById(R.id.sub_header_password);
        questionList = findViewById(R.id.recycle_view_forget_password);
        screenTwo = findViewById(R.id.screen_two);
        questionOne = findViewById(R.id.question_one);
        questionTwo = findViewById(R.id.question_two);
        questionThree = findViewById(R.id.question_three);
        itemOne = findViewById(R.id.forget_password_item_one);
        itemTwo = findViewById(R.id.forget_password_item_two);
        itemThree = findViewById(R.id.forget_password_item_three);
        questionsScroll = findViewById(R.id.scroll_questions);
        answerOne = findViewById(R.id.forget_password_answer_one);
        answerTwo = findViewById(R.id.forget_password_answer_two);
        answerThree = findViewById(R.id.forget_password_answer_three);
        nextButton = findViewById(R.id.nextbtn_forget_password);
        closeButton = findViewById(R.id.cross);
        requestType = getIntent().getStringExtra("REQUEST");
        // A missing REQUEST extra is treated as create mode.
        if (requestType == null) requestType = "CREATE";

        // setRawInputType sets the keyboard type directly, without changing how the field displays
        // its text.
        answerOne.setRawInputType(InputType.TYPE_CLASS_TEXT);
        answerTwo.setRawInputType(InputType.TYPE_CLASS_TEXT);
        answerThree.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Enter in the first answer moves focus to the second after 100 ms; returning false leaves
        // the key event to the field's normal handling.
        answerOne.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                answerTwo.requestFocus();
                        }
                    },100);

                }
                return false;
            }
        });
        // Same chaining, from the second answer to the third.
        answerTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                answerThree.requestFocus();
                        }
                    },100);
                }
                return false;
            }
        });
        // Enter in the last answer hides the keyboard and submits through onNextClicked, which
        // checks the answers itself.
        answerThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            onNextClicked();
                        }
                    },100);
                }
                return false;
            }
        });

        // Create mode shows only the question list, with the button disabled until three questions
        // are picked.
        if (requestType.equals("CREATE")) {
            CustomScrollingLLManager layoutManager = new CustomScrollingLLManager(this, RecyclerView.VERTICAL, false);
            questionList.setLayoutManager(layoutManager);
            questionAdapter = new QuestionAdapter(this);
            questionList.setAdapter(questionAdapter);
            nextButton.setEnabled(false);
            questionsScroll.setVisibility(View.GONE);
            screenTwo.setVisibility(View.GONE);
        } else if (requestType.equals("CHECK")) {
            questionList.setVisibility(View.GONE);
            screenTwo.setVisibility(View.VISIBLE);
            questionsScroll.setVisibility(View.VISIBLE);
            headerText.setText("Please answer the following questions to reset your PIN.");

            ContentPreference contentPreference = ContentPreference.getInstance();
            questionOne.setText(contentPreference.getString(ContentPreference.PreferenceKey.QUESTION1));
            questionTwo.setText(contentPreference.getString(ContentPreference.PreferenceKey.QUESTION2));
            questionThree.setText(contentPreference.getString(ContentPreference.PreferenceKey.QUESTION3));

            addAnswerWatcher(answerOne);
            addAnswerWatcher(answerTwo);
            addAnswerWatcher(answerThree);

            nextButton.setText("Confirm");

        } else {
            questionList.setVisibility(View.GONE);
            screenTwo.setVisibility(View.VISIBLE);
            questionsScroll.setVisibility(View.VISIBLE);
            subHeaderText.setVisibility(View.VISIBLE);
            headerText.setText("Please answer these questions");
            addAnswerWatcher(answerOne);
            addAnswerWatcher(answerTwo);
            addAnswerWatcher(answerThree);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside check mode, closing asks for confirmation first; in check mode it simply
                // finishes.
                if (!requestType.equals("CHECK")) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ForgetPassword.this, R.style.AppCompatAlertDialogStyle);
                    alertDialogBuilder.setMessage("Are you sure you want to exit" + " PIN setup?");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Confirming clears the selection; when no lock PIN exists yet, an
                            // empty one is stored instead of finishing the screen.
                            ForgetPasswordModel.clearAll();
                            if (AppUtils.getLockPin() == null) {
                                AppUtils.setLockPin("");
                            } else
                                finish();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("no", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    finish();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        // Taps on the scroll area or on the root layout dismiss the keyboard.
        questionsScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        RelativeLayout root=findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
    }
}

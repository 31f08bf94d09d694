/*
 * Loads an assessment, either from the API by the "path" extra or as an onboarding screen by
 * "type" when "from_onb" is set. It then either hands off to QuizActivity and passes its result
 * straight back, or runs a multi-stage picker on this screen. prepareSelection splits
 * server-preselected items into selectedModels and unselectedModels. The next button carries the
 * stage under R.string.object_key and an enabled flag as its plain tag, and its click listener is
 * swapped as selections change. After a level is given for each chosen item, finishWithResult
 * returns the whole item list as JSON with timestamps, and back navigation works only after
 * canExit is set.
 */
package bot.touchkin.ui.assessment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AssessmentAdapter;

import base.BaseActivity;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.AssessmentModel;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.UserModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.layoututils.CustomScrollingLLManager;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssessmentActivity extends BaseActivity implements AssessmentAdapter.AssessmentListener {

    private RecyclerView recyclerView;
    private AssessmentAdapter adapter;
    /**
     * Full item list from the server; every stage reads and changes the selected flags on these
     * same objects, and the final result serializes all of them.
     */
    private List assessmentModels;
    /**
     * First holds preselected applicable items; submitClickListener later clears it and refills it
     * with the items to be rated by level.
     */
    private List selectedModels = new ArrayList<>();
    /**
     * Items not preselected by the server, shown under the issue header in the second stage.
     */
    private List unselectedModels = new ArrayList<>();
    private TextView nextButton;
    private TextView headerView, descriptionView;
    private String path;
    /**
     * Stage markers stored under R.string.object_key on the next button; submitClickListener
     * advances to the issue list only when it finds objectTag.
     */
    private String objectTag = "OBJECT_TAG";
    private String fullListTag = "FULL_LIST";
    private String notSelectedTag = "NOT_SELECTED";
    private CustomScrollingLLManager layoutManager;
    private boolean canExit = false;
    private boolean listShown = false;
    /**
     * Default texts; applyHeaders replaces each one only when the server sends a non-empty value.
     */
    private String initialHeader = "Have any of these applied to you over the last week";
    private String issueHeader = "Have any of these now become an issue over the past week?";
    private String followUpHeader = "Which of these still applied to you over the last week?";
    private String initialSubheader = "", followUpSubheader = "", issueSubheader = "";
    /**
     * Filled with the count of items to rate, e.g. 3 gives "You selected 3 symptoms." followed by
     * the question.
     */
    private String selectedCountFormat = "You selected %d symptoms.\nTo what extent did these apply to you in the last week?";
    /**
     * Millisecond timestamps as strings, added when each stage is shown and once at submit,
     * returned under "checkpoints".
     */
    ArrayList checkpoints = new ArrayList();
    private String type;
    private boolean fromOnboarding;
    /**
     * Set when the first item has no options; choosing items then finishes directly, without the
     * level-rating list.
     */
    private boolean noOptions = false;
    /**
     * True when at least one applicable item came preselected, which starts the screen on the
     * follow-up list.
     */
    boolean anyApplicable = false;
    /**
     * True when exactly one item was not preselected and it is not applicable; only the header
     * text changes, and the full list is shown.
     */
    boolean onlyNotApplicable = false;

    /**
     * The server's numbered fields map as zero to initial, one to follow-up, two to issue and
     * three to the count format, so fields that are missing or empty keep the defaults.
     */
    private void applyHeaders(AssessmentRoot ar) {
        if (!TextUtils.isEmpty(ar.getheaderZero())) {
            initialHeader = ar.getheaderZero();
        }
        if (!TextUtils.isEmpty(ar.getheaderOne())) {
            followUpHeader = ar.getheaderOne();
        }

        if (!TextUtils.isEmpty(ar.getheaderTwo())) {
            issueHeader = ar.getheaderTwo();
        }

        if (!TextUtils.isEmpty(ar.getheaderThree())) {
            // "<selected>" becomes %d for String.format, e.g. "<selected> chosen" with a count of
            // 2 reads "2 chosen".
            selectedCountFormat = ar.getheaderThree().replace("<selected>", "%d");
        }

        if (!TextUtils.isEmpty(ar.getSubheaderZero())) {
            initialSubheader = ar.getSubheaderZero();
        }
        if (!TextUtils.isEmpty(ar.getSubheaderTwo())) {
            issueSubheader = ar.getSubheaderTwo();
        }
        if (!TextUtils.isEmpty(ar.getSubheaderOne())) {
            followUpSubheader = ar.getSubheaderOne();
        }
    }

    /**
     * Requests the assessment for path. Only a "single" type goes to QuizActivity; any other body
     * is shown here, and every failure sets canExit.
     */
    private void fetchAssessment() {
        Call call = ApiClient.getInstance().getBotApiService().getAssessment(path);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.log("API", "Fails " + path);
                // Back navigation is blocked until this flag is set, so a failed load or a list
                // that cannot be prepared lets the user leave.
                canExit = true;
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.log("responseAB", "" + new Gson().toJson(response.body()));
                if (response.code() == 200) {
                    // A null body skips this branch and makes the cast call in the try throw, so
                    // the catch sets canExit.
                    if (response.body() != null && !TextUtils.isEmpty(((AssessmentRoot) response.body()).getAssessmentType()) && ((AssessmentRoot) response.body()).getAssessmentType().equals("single")) {
                        Intent i = new Intent(AssessmentActivity.this, QuizActivity.class);
                        i.putExtra("path", path);
                        i.putExtra("ASSESSMENT_MODEL", (Serializable) response.body());
                        // Request code 946 is matched in onActivityResult, which returns
                        // QuizActivity's result to this activity's caller.
                        startActivityForResult(i, 946);
                        overridePendingTransition(0, 0);
                    } else {
                        try {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
                                getWindow().setStatusBarColor(ContextCompat.getColor(AssessmentActivity.this, R.color.colorPrimary));
                            }
                            findViewById(R.id.loading_indicator).setVisibility(View.GONE);
                            assessmentModels = ((AssessmentRoot) response.body()).getAssessmentModel();
                            // Only the first item is checked; an empty list throws here and lands
                            // in the catch.
                            if (((AssessmentModel) assessmentModels.get(0)).getOptions() == null) {
                                noOptions = true;
                            }

                            // Headers must be applied before prepareSelection, because it shows
                            // them at once.
                            AssessmentActivity.this.applyHeaders(((AssessmentRoot) response.body()));
                            prepareSelection();


                        } catch (Exception e) {
                            // if the assessment cannot be shown, the user may leave
                            Logger.log("API", "Assessment not shown " + e.getMessage());
                            canExit = true;
                        }
                    }
                } else {
                    canExit = true;
                }
            }
        });
    }

    /**
     * Fetches the onboarding screen for type. Only a body with assessment data opens QuizActivity
     * with path, type and from_onb; every other outcome sets canExit and shows nothing new.
     */
    private void fetchOnboardingAssessment() {
        Call call = ApiClient.getInstance().getBotApiService().getOnBoardingScreen(type);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.log("API", "Call Failed " + t.getMessage());
                canExit = true;
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200 && response.body() != null) {
                    if (((UserModel.OnboardingScreen) response.body()).getAssessmentData() != null) {
                        Intent i = new Intent(AssessmentActivity.this, QuizActivity.class);
                        i.putExtra("path", path);
                        i.putExtra("type", type);
                        i.putExtra("from_onb", fromOnboarding);
                        i.putExtra("onboarding_assessment", (Serializable) response.body());
                        startActivityForResult(i, 946);
                        overridePendingTransition(0, 0);
                    } else {
                        canExit = true;
                    }
                } else {
                    canExit = true;
                }
            }
        });
    }

    /**
     * Fades the root from transparent to opaque over 1000 ms; visibility is set at once, so the
     * view shows during the animation.
     */
    void fadeInRoot() {
        final Animation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(1000);
        findViewById(R.id.root).startAnimation(animation2);
        findViewById(R.id.root).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the root over 500 ms; finishWithResult waits 1500 ms after this before finishing.
     */
    void fadeOutRoot() {
        final Animation animation = new AlphaAnimation(0.1f, 0.0f);
        animation.setDuration(500);
        findViewById(R.id.root).startAnimation(animation);
        findViewById(R.id.root).setVisibility(View.INVISIBLE);
    }

    /**
     * True if any item in the full list is selected, applicable or not; an empty list gives false.
     */
    boolean hasSelectedModel() {
        for (Object o : assessmentModels) {
            AssessmentModel am = (AssessmentModel) o;
            if (am.getSelected()) {
                return true;
            }
        }
        return false;
    }

    void prepareSelection() {
        for (Object o : assessmentModels) {
            AssessmentModel am = (AssessmentModel) o;

            // A preselected non-applicable item ends the scan: it is unselected, anyApplicable is
            // reset, and later items go into neither list.
            if (am.getSelected() && !am.isApplicable()) {
                anyApplicable = false;
                am.setSelected(false);
                break;
            } else if (am.getSelected()) {
                // Preselected applicable items are unselected, so the follow-up list starts empty
                // and the user confirms them again.
                am.setSelected(false);
                selectedModels.add(am);
                anyApplicable = true;
            } else {
                unselectedModels.add(am);
            }
        }
        // With exactly one unselected item that is not applicable, the full list is shown under
        // the follow-up header and subheader.
        if (unselectedModels.size() == 1) {
            if (!((AssessmentModel) unselectedModels.get(0)).isApplicable()) {
                anyApplicable = false;
                onlyNotApplicable = true;
            }
        }
        // Example: A and B preselected and applicable, C and D not: selectedModels is [A, B] and
        // unselectedModels is [C, D], so A and B show under the follow-up header.
        showModelList(anyApplicable ? selectedModels : assessmentModels, anyApplicable || onlyNotApplicable ? followUpHeader : initialHeader, onlyNotApplicable ? followUpSubheader : initialSubheader, anyApplicable);
        // objectTag sends the first click to the issue list; fullListTag lets the click go
        // straight to the rating stage.
        nextButton.setTag(R.string.object_key, anyApplicable ? objectTag : fullListTag);
        // Only the follow-up stage enables the button up front; otherwise onItemSelected enables
        // it after a pick.
        if (anyApplicable) {
            nextButton.setBackgroundResource(R.color.ac_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.ac_dass_btn_text_bg));
            nextButton.setTag(true);
            nextButton.setOnClickListener(submitClickListener);
        }
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Serves both list stages: in the follow-up stage the first click always advances, and later
     * clicks act only when the plain tag is true.
     */
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String st = (String) v.getTag(R.string.object_key);
            // This is the first stage. The unselected items are shown under the issue header, and
            // the button stays disabled until onItemSelected enables it again.
            if (st.equals(objectTag)) {
                nextButton.setTag(R.string.object_key, notSelectedTag);
                showModelList(unselectedModels, issueHeader, issueSubheader, false);

                nextButton.setTag(false);
                nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
                nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
                checkpoints.add(String.valueOf(System.currentTimeMillis()));
                return;
            }
            st.equals(notSelectedTag);
            // When enabled, the rating list is built after 300 ms; otherwise a toast asks for a
            // selection.
            if ((Boolean) v.getTag()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fadeInRoot();
                        listShown = true;
                        // Rebuilt from the full list, so picks from the follow-up and issue stages
                        // both count, and non-applicable picks are left out.
                        selectedModels.clear();
                        for (Object o : assessmentModels) {
                            AssessmentModel am = (AssessmentModel) o;

                            if (am.getSelected()) {
                                if (am.isApplicable())
                                    selectedModels.add(am);
                            }
                        }
                        // If only non-applicable items were picked, none needs a level and the
                        // result is returned at once.
                        if (selectedModels.size() == 0) {
                            finishWithResult();
                            return;
                        }

                        checkpoints.add(String.valueOf(System.currentTimeMillis()));
                        nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
                        nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
                        // onOptionSelected checks this same selectedModels list for missing
                        // levels.
                        AssessmentAdapter listAdapter = new AssessmentAdapter(selectedModels, AssessmentActivity.this, AssessmentAdapter.AssessmentViewTypes.TYPE_LIST);
                        recyclerView.setAdapter(listAdapter);
                        headerView.setText(String.format(selectedCountFormat, selectedModels.size()));
                        // Submitting stays off until onOptionSelected finds a level on every
                        // selected entry.
                        nextButton.setOnClickListener(null);

                        descriptionView.setVisibility(View.GONE);
                    }
                }, 300);


            } else {
                Toast.makeText(AssessmentActivity.this, "Please select something", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds a new grid adapter on each call, so the notifyDataSetChanged in onItemSelected acts
     * on the list shown last; an empty desc hides the description.
     */
    void showModelList(List models, String header, String desc, boolean sb) {
        fadeInRoot();
        adapter = new AssessmentAdapter(models, this, AssessmentAdapter.AssessmentViewTypes.TYPE_GRID, sb);
        recyclerView.setAdapter(adapter);
        headerView.setText(header);
        if (!TextUtils.isEmpty(desc)) {
            descriptionView.setText(desc);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onMultiItemSelected(AssessmentModel bannerModel) {

    }

    @Override
    public void onCustomClick(AssessmentModel bannerModel) {

    }

    /**
     * Records the final checkpoint and fades out. After 1500 ms it returns RESULT_OK with every
     * item as JSON under "data", path under "type", the checkpoints, and freeUpgrade when the
     * launching intent had it.
     */
    void finishWithResult() {
        ChatApplication.logEventName("AT_SUBMITTED");
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
        fadeOutRoot();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.putExtra("data", new Gson().toJson(assessmentModels));
                i.putExtra("type", path);
                i.putStringArrayListExtra("checkpoints", checkpoints);
                if (getIntent().hasExtra("freeUpgrade")) {
                    i.putExtra("freeUpgrade", true);
                }
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }, 1500);
    }

    /**
     * For a selected item, unselects every other item in the current stage list by index, so the
     * choice is exclusive; selectedModels is used when onlyNotApplicable is set.
     */
    public void updateSelection(AssessmentModel model) {

        if (model.getSelected()) {
            List updated = onlyNotApplicable ? selectedModels : unselectedModels;
            for (Object o : updated) {
                AssessmentModel am = (AssessmentModel) o;
                if (am.getIndex() != model.getIndex()) {
                    am.setSelected(false);
                }
            }
        } else {
            // Deselection turns the button off and removes its listener, so no stage can advance.
            nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
            nextButton.setOnClickListener(null);
        }
    }

    /**
     * Scrolls toward the next row after 200 ms, then enables submitting once no selected item has
     * level -1, which counts as unanswered.
     */
    @Override
    public void onOptionSelected(int adapterPosition) {
        final int position = adapterPosition;
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {

                layoutManager.scrollToPositionSmoothly(recyclerView, position + 1);
            }
        }, 200);

        boolean finishQuiz = true;
        for (Object o : selectedModels) {
            AssessmentModel am = (AssessmentModel) o;
            // Example: levels 2, -1, 0 leave the button off; after the second item gets a level,
            // all three pass and the button turns on.
            if (am.getLevel() == -1) {
                finishQuiz = false;
                break;
            }
        }
        if (finishQuiz) {
            nextButton.setBackgroundResource(R.color.ac_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.ac_dass_btn_text_bg));
        }
        if (finishQuiz) {

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-applicable items are unselected before submitting, so only applicable
                    // picks appear as selected in the result.
                    for (Object o : assessmentModels) {
                        AssessmentModel am = (AssessmentModel) o;
                        if (!am.isApplicable())
                            am.setSelected(false);
                    }
                    finishWithResult();
                }
            });

        }

    }

    @Override
    public void onItemSelected(AssessmentModel assessmentModel) {
        boolean select = true;
        // A non-applicable item just selected clears the other items in the current stage list.
        if (!assessmentModel.isApplicable() && assessmentModel.getSelected()) {
            updateSelection(assessmentModel);
        } else if (assessmentModel.getSelected()) {
            select = true;
            for (Object o : assessmentModels) {
                AssessmentModel am = (AssessmentModel) o;
                if (!am.isApplicable())
                    am.setSelected(false);
            }

        } else {
            // On deselection, the button stays on only if something in the full list is still
            // selected.
            select = hasSelectedModel();
        }
        if (select) {
            nextButton.setBackgroundResource(R.color.ac_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.ac_dass_btn_text_bg));
            nextButton.setTag(true);
            // With options the click goes through submitClickListener's stages; without them it
            // submits directly.
            if (!noOptions) {
                nextButton.setOnClickListener(submitClickListener);
            } else {
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (Object o : assessmentModels) {
                            AssessmentModel am = (AssessmentModel) o;
                            if (!am.isApplicable())
                                am.setSelected(false);
                        }
                        finishWithResult();
                    }
                });
            }

        } else {
            nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
            nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
            nextButton.setOnClickListener(null);
        }
        // Other items' flags may have changed, so the whole grid is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QuizActivity did the assessment, so its result code and data are returned unchanged and
        // this screen closes.
        if (requestCode == 946) {
            setResult(resultCode, data);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back works only after a load fails or cannot be shown; otherwise the attempt is logged
        // and a toast asks the user to finish.
        if (canExit) {
            super.onBackPressed();
        } else {
            ChatApplication.logEventName("AT_ABORT_ATTEMPTED");

            Toast.makeText(this, TranslationManager.getTranslation(this, "complete_assessment", R.string.complete_assessment), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        ChatApplication.logEventName("AT_OPENED");
        path = getIntent().getStringExtra("path");
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("from_onb")) {
            fromOnboarding = getIntent().getExtras().getBoolean("from_onb");
        }

        nextButton = findViewById(R.id.nextbtn);
        headerView = findViewById(R.id.header_assessment);
        descriptionView = findViewById(R.id.desc_assessment);
        // Starts disabled: a false plain tag makes submitClickListener show the toast, and no
        // listener is set until a selection.
        nextButton.setTag(false);
        nextButton.setBackgroundResource(R.color.de_dass_btn_bg);
        nextButton.setTextColor(getResources().getColor(R.color.de_dass_btn_text_bg));
        recyclerView = findViewById(R.id.recycle_view_assessment);
        layoutManager = new CustomScrollingLLManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Retrofit calls back on the main thread after onCreate returns, so when a list loads, the
        // colorPrimary it sets replaces the colors set below.
        if (!fromOnboarding) {
            fetchAssessment();
        } else {
            fetchOnboardingAssessment();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setBackgroundDrawableResource(R.color.secondary_theme);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
        }

    }
}

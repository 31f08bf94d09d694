/*
 * Shows a list of selectable check-in options and returns the user's choices to the calling
 * screen. The options come from the "AssessmentData" extra, and earlier chat lines from
 * "ExtraData" are put above them as left or right bubbles. Adapter callbacks change the selected
 * flags and the shared assessmentList, then refresh the adapter. Pressing next joins the selected
 * questions into one sentence, serializes the whole list with Gson and returns it with RESULT_OK
 * before fading out. loadAssessmentData must run before any callback, because it sets
 * assessmentRoot, assessmentList and adapter.
 */
package bot.touchkin.ui.assessment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import bot.touchkin.model.AssessmentModel;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.Content;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.dialogs.RetryDialog;
import bot.touchkin.utils.layoututils.CustomScrollingLLManager;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import app.adapters.AssessmentAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CheckInAssessmentActivity extends BaseActivity implements AssessmentAdapter.OptionListener, RetryDialog.RetryListener {

    private RecyclerView recyclerView;
    private CustomScrollingLLManager layoutManager;
    private TextView nextButton;
    private TextView headerText;
    private ImageView closeButton;
    private TextView descText;
    /**
     * Set to true by populateAdapter when any option has action "anything_else"; it turns on the
     * pruning block in onOptionSelected.
     */
    private boolean hasAnythingElse = false;
    private AssessmentAdapter adapter;
    /**
     * Filled from assessmentRoot.getAssessmentModel(); the extra models are added to it and
     * removed from it as show_more or anything_else is toggled, and submit appends to it.
     */
    private List assessmentList;
    private AssessmentRoot assessmentRoot;
    /**
     * Millisecond timestamps, one added on each load and one on each submit, returned under
     * "checkpoints".
     */
    ArrayList checkpoints = new ArrayList<String>();

    private View.OnClickListener nextClickListener = this :: onNextClicked;

    /**
     * Builds a non-cancelable dialog holding one EditText. Save copies the typed text into the
     * model's question, marks the model selected and refreshes the adapter; Cancel leaves the
     * model as it was. Any exception while building the dialog shows a toast instead.
     */
    private void showCustomInputDialog(final AssessmentModel model)
    {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alert.setTitle("Add Custom…");
            alert.setCancelable(false);

            final LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.HORIZONTAL);
            final EditText updatedText = new EditText(this);
            updatedText.setHint("Type…");
            updatedText.setGravity(Gravity.CENTER);

            if (Build.VERSION.SDK_INT >= 21)
                updatedText.setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.colorPrimary));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are raw pixels, not dp.
            lp.setMargins(50, 50, 50, 5);

            // Overrides the CENTER gravity set above, so typed text is right-aligned.
            updatedText.setGravity(Gravity.RIGHT);
            updatedText.setLayoutParams(lp);

            container.addView(updatedText);
            alert.setView(container);

            alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Empty input is accepted here; submitAssessment then skips this model because
                    // its question is empty.
                    model.setQuestion(updatedText.getText().toString());
                    model.setSelected(true);
                    adapter.refreshItems();

                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    return;
                }
            });
            alert.show();
        }
        catch (Exception e)
        {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    private void onNextClicked(View v)
    {
        submitAssessment();
    }

    private  void onCloseClicked(View v) {

        onBackPressed();
    }

    /**
     * Checks every item; for each one with action "add_custom" it scrolls so the row before it
     * sits 20px from the top, e.g. add_custom at index 5 gives position 4.
     */
    private void scrollToCustomItem()
    {
        int i=0;
        for (AssessmentModel item :(List<AssessmentModel>) assessmentList)
        {
            String action = item.getAction();
            if(!TextUtils.isEmpty(action) && action.equals("add_custom")) {
              layoutManager.scrollToPositionWithOffset(i-1,20);
            }
            i++;
        }

    }

    private void setAssessmentRoot(AssessmentRoot assessmentRoot){
        this.assessmentRoot = assessmentRoot;
        assessmentList = assessmentRoot.getAssessmentModel();
        populateAdapter(assessmentRoot.getAssessmentModel());
    }

    /**
     * An empty header or subheader leaves the text the layout already shows.
     */
    private void showHeaders(AssessmentRoot assessmentRoot){
        if (!TextUtils.isEmpty(assessmentRoot.getheaderZero())) {
            headerText.setText(assessmentRoot.getheaderZero());
        }

        if (!TextUtils.isEmpty(assessmentRoot.getSubheaderZero())){
            descText.setText(assessmentRoot.getSubheaderZero());
        }
    }

    /**
     * The 100 ms delay lets the layout pass finish before the scroll offset is applied.
     */
    @Override
    public void onLayoutComplete() {
        recyclerView.postDelayed(() -> {
           this.scrollToCustomItem();
          },100);
    }

    @Override
    public void onAddCustomRequested(AssessmentModel item) {
        showCustomInputDialog(item);
    }

    AssessmentModel lastSelected;

    /**
     * Reads item.selected as the adapter has already set it. Custom entries open the editor only
     * while they still show "Custom" and return before the refresh. show_more or anything_else
     * adds or removes the extra models. unselect_all clears every main option except anything_else
     * and remembers itself as lastSelected. Any other main option clears lastSelected.
     */
    @Override
    public void onOptionSelected(AssessmentModel item) {
        String action = item.getAction();

        if (!TextUtils.isEmpty(action)) {
            if (action.equals("add_custom") && item.getSelected()) {
                AssessmentModel model = item;
                if(model.getQuestion().equals("Custom")) {
                    showCustomInputDialog(model);
                }
                return;
            } else if (action.equals("show_more") || action.equals("anything_else")) {
                if (item.selected)
                    assessmentList.addAll(assessmentRoot.getMoreAssessmentModel());
                else
                    assessmentList.removeAll(assessmentRoot.getMoreAssessmentModel());
            } else if (action.equals("unselect_all")) {

                lastSelected = item;
                for (AssessmentModel model : assessmentRoot.getAssessmentModel()){
                    // Extra models and the anything_else row keep their state, so "none of these"
                    // clears only the main options.
                    if (!assessmentRoot.getMoreAssessmentModel().contains(model) && !model.getAction().equals("anything_else")){
                        model.selected = false;
                    }
                }
                item.selected = true;
            } else {
                // Only main options cancel unselect_all; picking an extra model leaves it
                // selected.
                if (!assessmentRoot.getMoreAssessmentModel().contains(item)){
                    if (lastSelected !=null){
                        lastSelected.selected=false;
                    }

                }
            }
        }

        // Prunes the extras once no main option above anything_else remains selected.
        if (hasAnythingElse && !action.equals("anything_else") && !action.equals("unselect_all") && !assessmentRoot.getMoreAssessmentModel().contains(item)) {
            // Placeholder so the checks below have an object when no anything_else row exists.
            AssessmentModel anythingElseModel = new AssessmentModel();
            boolean toAdd = false;
            // Stops at the anything_else row, so only rows before it count. Example: rows [A, B,
            // anything_else(selected), extras]; the user deselects B while A is off, toAdd stays
            // false, anything_else is deselected and the extras are removed.
            for (AssessmentModel model :(List<AssessmentModel>) assessmentList) {
                if (model.getAction().equals("anything_else")) {
                    anythingElseModel = model;
                    break;
                }
                if (model.selected) {
                    toAdd = true;
                }
            }

            if (!toAdd) {
                if (anythingElseModel.selected){
                    anythingElseModel.selected = false;
                    // Replaces every '-' with '+' in the clicked item's question, not in the
                    // anything_else row's question.
                    item.setQuestion(item.getQuestion().replace("-", "+"));
                }
                assessmentList.removeAll(assessmentRoot.getMoreAssessmentModel());
            }
        }

        // Every path except the custom-entry return ends here, so changes to the list reach the
        // screen.
        adapter.refreshItems();

    }

    @Override
    public void onRetry() {
        loadAssessmentData();
    }

    /**
     * Fades the root in after 100 ms over 1 ms, so it appears almost at once. One second after the
     * fade ends, it smooth-scrolls to the end of the list; the snap preference -1 is
     * LinearSmoothScroller.SNAP_TO_START.
     */
    void animateIn(){
        Animation fadeIn= new AlphaAnimation(0.1f,1.0f);
        fadeIn.setStartOffset(100);
        fadeIn.setDuration(1);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(CheckInAssessmentActivity.this) {
                            @Override protected int getVerticalSnapPreference() {
                                return -1;
                            }
                        };
                        smoothScroller.setTargetPosition(assessmentList.size());
                        layoutManager.startSmoothScroll(smoothScroller);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        findViewById(R.id.root).startAnimation(fadeIn);
        findViewById(R.id.root).setVisibility(View.VISIBLE);
    }

    /**
     * Fades out over 250 ms, then hides the root and finishes with no window transition. Any
     * result must be set before this is called, as submitAssessment does.
     */
    void animateOutAndFinish(){
        Animation fadeIn= new AlphaAnimation(1f,0.0f);
        fadeIn.setDuration(250);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.root).setVisibility(View.INVISIBLE);
                finish();
                overridePendingTransition(0,0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
      findViewById(R.id.root).startAnimation(fadeIn);
    }

    /**
     * Does not call super, so back, and the close button that calls this method, never close the
     * screen; leaving goes through submit. The toast text comes from TranslationManager, with the
     * string resource as fallback.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(CheckInAssessmentActivity.this, TranslationManager.getTranslation(this,"complete_assessment", R.string.complete_assessment), Toast.LENGTH_SHORT).show();
    }

    /**
     * layoutManager is attached before loadAssessmentData, because populateAdapter sets the
     * adapter and animateIn scrolls through layoutManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_checkin);

        // Status bar color and the system bar flags need API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wysa_status_bar));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));
        nextButton = (TextView) findViewById(R.id.nextbtn);
        headerText = (TextView) findViewById(R.id.header_assessment);
        descText = (TextView) findViewById(R.id.desc_assessment);
        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this :: onCloseClicked);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view_assessment);
        layoutManager = new CustomScrollingLLManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        nextButton.setOnClickListener(nextClickListener);
        loadAssessmentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sets level -1 on every option and notes whether anything_else is present. Then it puts the
     * chat history on top: the list is reversed and each entry inserted at index 0, which restores
     * the original order, e.g. [c1,c2,c3] becomes c3,c2,c1, which gives [c1,c2,c3, options...].
     * The current user's lines become "right" bubbles that also carry the type; others become
     * "left".
     */
    void populateAdapter(List list){

        for (AssessmentModel model : (List<AssessmentModel>) list){
            model.setLevel(-1);
            if (model.getAction().equals("anything_else")){
                hasAnythingElse = true;
            }
        }

        Bundle extras=this.getIntent().getExtras();

        ArrayList contentList = (ArrayList) extras.getSerializable("ExtraData");
        // With no "ExtraData" the list holds only the options.
        if (contentList!=null) {
            Collections.reverse(contentList);
            for (Content content : (ArrayList<Content>) contentList) {

                AssessmentModel model = new AssessmentModel();

                if (content.isCurrentUser()) {
                    model.setAction("right");
                    list.add(0, model);
                    model.setLongQuestion(content.getValue());
                    model.setType(content.getType());
                } else {
                    model.setAction("left");
                    model.setLongQuestion(content.getValue());
                    list.add(0, model);
                }
                model.isLast = content.isLast();
                model.isFirst = content.isFirst();
                model.setSignature(content.getSignature());
            }
        }

        adapter = new AssessmentAdapter(list,this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the reply text from the selected questions, e.g. "tired, anxious, sad, " loses the
     * trailing separator, its last comma becomes " and", and the first letter is capitalized:
     * "Tired, anxious and sad". One item gives "Tired"; no items give "Nothing in particular".
     */
    void submitAssessment()
    {
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
        JSONObject result = new JSONObject();
        try {
            String finalText = "";
            // Pending adapter input is committed and appended before the scan, so those models are
            // counted too.
            adapter.commitPending();

            assessmentList.addAll(adapter.getPendingModels());
            // If any extra model is missing, the whole extra set is appended so it is always
            // serialized.
            if (!assessmentList.containsAll(assessmentRoot.getMoreAssessmentModel()))
                assessmentList.addAll(assessmentRoot.getMoreAssessmentModel());

            for (AssessmentModel model : (List<AssessmentModel>) assessmentList) {

                // Models with an empty action or show_more are never part of the sentence; only
                // selected models with another action and a non-empty question are.
                boolean allowedList = TextUtils.isEmpty(model.getAction()) || model.getAction().equals("show_more");
                if (model.selected && !TextUtils.isEmpty(model.getQuestion()) && !allowedList) {
                        finalText += model.getQuestion() + ", ";
                }
            }

            if(!TextUtils.isEmpty(finalText))
            {
                // Removes only the final ", "; the substring after the last comma keeps its
                // leading space, so " and" joins neatly.
                finalText = finalText.replaceAll(", $", "");
                int lastIndex = finalText.lastIndexOf(",");
                if(lastIndex > -1)
                    finalText = finalText.substring(0, lastIndex) + " and" + finalText.substring(lastIndex + 1);
                finalText = String.valueOf(finalText.substring(0, 1).toUpperCase() + finalText.substring(1));
            }else
                finalText = "Nothing in particular";

            Logger.log("finalText", finalText);

            Intent intent = new Intent();
            Gson gson = new Gson();
            // The whole list is serialized, including the chat bubble models added by
            // populateAdapter.
            intent.putExtra("data", gson.toJson(assessmentList));
            intent.putExtra("message_text", finalText);
            intent.putExtra("type", assessmentRoot.getType());
            intent.putExtra("wysa_message", assessmentRoot.getheaderZero());
            intent.putStringArrayListExtra("checkpoints", checkpoints);
            // Passes the caller's freeUpgrade flag back unchanged.
            if (getIntent().hasExtra("freeUpgrade")){
                intent.putExtra("freeUpgrade",true);
            }

            setResult(RESULT_OK, intent);
            this.animateOutAndFinish();

        } catch (Exception e) {
            Logger.log( "EXCEPTION", e.getMessage());
        }
    }

    /**
     * Also runs on retry; each call adds a timestamp, populates the adapter again and replays the
     * fade-in.
     */
    void loadAssessmentData(){
        AssessmentRoot assessmentRoot = (AssessmentRoot) this.getIntent().getExtras().getSerializable("AssessmentData");
        this.setAssessmentRoot(assessmentRoot);
        this.showHeaders(assessmentRoot);
        checkpoints.add(String.valueOf(System.currentTimeMillis()));
        animateIn();
    }

}

/*
 * Shows a plan item as three pulsing cards labelled from its first three details, and opens a chat
 * screen for the tapped card. onCreate reads a serialized PlansModel.Item from "ITEM", or finishes
 * if it is absent. It applies the first detail's gradient to the window and status bar, fills the
 * title, description and card labels, and starts the pulse loops. Each card handler starts
 * WysaChatActivity for a result, passing its card's detail and the first detail's gradient. A
 * returned result whose tab_index is not -1 goes back to this screen's caller, and this screen
 * then finishes.
 */
package bot.touchkin.ui.shield;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;

import app.databinding.ImageTextBinding;

import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import androidx.appcompat.content.res.AppCompatResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityThoughtBox extends AppCompatActivity {

    ImageTextBinding binding;
    /**
     * Raw list of the first detail's gradient color strings, replaced in onCreate and cast to
     * String when read.
     */
    List gradientColors = new ArrayList<>();
    private PlansModel.Item planItem;
    /**
     * Request code shared by all three card launches and checked in onActivityResult.
     */
    private final int thoughtRequestCode = 1231;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a process-wide AppCompat setting, enabled here before the layout and vector card
        // backgrounds are inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ITEM")) {
            planItem = (PlansModel.Item) bundle.getSerializable("ITEM");
            // Requires the first detail to have a background gradient; this lookup sits outside
            // any try, so a missing one throws here.
            gradientColors = planItem.getDetails().get(0).getBackground().getGradient().getColors();

            try {
                getWindow().setBackgroundDrawable(BackgroundDrawables.createGradientDrawable(planItem.getDetails().get(0).getBackground().getGradient().getColors()));
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // An unparsable or non-String first color is caught and only logged.
                    getWindow().setStatusBarColor(Color.parseColor((String) gradientColors.get(0)));
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            }
            binding = DataBindingUtil.setContentView(ActivityThoughtBox.this, R.layout.activity_thought_box);

            BackgroundDrawables.applyBackgroundColor(binding.getRoot(), Color.WHITE);

            // The description shows only when the subtitle is empty; a non-empty subtitle hides
            // the description view, and the subtitle itself is not displayed here.
            if (TextUtils.isEmpty(planItem.getSubtitle())) {
                binding.description.setText(planItem.getDescription());
            } else {
                binding.description.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(planItem.getTitle())){
                binding.title.setText(planItem.getTitle());
            }
            // Requires at least three details, with indexes 0, 1 and 2 feeding the reframe,
            // worries and solve cards; fewer details throw IndexOutOfBoundsException. Content
            // descriptions repeat the titles for accessibility services.
            binding.cardReframe.setText(planItem.getDetails().get(0).getTitle());
            binding.cardReframe.setContentDescription(planItem.getDetails().get(0).getTitle());
            binding.cardWorries.setText(planItem.getDetails().get(1).getTitle());
            binding.cardWorries.setContentDescription(planItem.getDetails().get(1).getTitle());
            binding.cardSolve.setText(planItem.getDetails().get(2).getTitle());
            binding.cardSolve.setContentDescription(planItem.getDetails().get(2).getTitle());

            // The 15, 20 and 18 second durations differ, so the three infinite pulses drift out of
            // phase with each other.
            YoYo.with(Techniques.Pulse).duration(15000).repeat(ValueAnimator.INFINITE).playOn(binding.cardReframe);
            YoYo.with(Techniques.Pulse).duration(20000).repeat(ValueAnimator.INFINITE).playOn(binding.cardWorries);
            YoYo.with(Techniques.Pulse).duration(18000).repeat(ValueAnimator.INFINITE).playOn(binding.cardSolve);

            // AppCompatResources loads these backgrounds, which works with the vector flag set at
            // the top of onCreate.
            Drawable reframeThoughtsBG = AppCompatResources.getDrawable(this,R.drawable.ic_reframe_thoughts);
            Drawable letGoWorriesBG = AppCompatResources.getDrawable(this,R.drawable.ic_let_go_of_worries);
            Drawable solveProblemBG = AppCompatResources.getDrawable(this,R.drawable.ic_solve_a_problem);

            binding.cardReframe.setBackgroundDrawable(reframeThoughtsBG);
            binding.cardWorries.setBackgroundDrawable(letGoWorriesBG);
            binding.cardSolve.setBackgroundDrawable(solveProblemBG);



        } else {
            finish();
        }
    }


    /**
     * Goes through onBackPressed, so normal back handling applies.
     */
    public void finishActivity(View view) {
        onBackPressed();
    }

    /**
     * Passes detail 0 as "cardItem" and copies its gradient colors into a new list for
     * "window_background". ChatFragment.sessionResumed is cleared before launch, and fades replace
     * the default transition.
     */
    public void reframeOnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardItem", (Serializable) planItem.getDetails().get(0));
        bundle.putStringArrayList("window_background", new ArrayList(planItem.getDetails().get(0).getBackground().getGradient().getColors()));
        Intent v2Screen = new Intent(ActivityThoughtBox.this, WysaChatActivity.class);
        v2Screen.putExtras(bundle);
        ChatFragment.sessionResumed = false ;
        startActivityForResult(v2Screen, thoughtRequestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same steps as reframeOnClick but with detail 1; the background still comes from detail 0, so
     * all three chats share the first gradient.
     */
    public void goWorriesOnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardItem", (Serializable) planItem.getDetails().get(1));
        bundle.putStringArrayList("window_background", new ArrayList(planItem.getDetails().get(0).getBackground().getGradient().getColors()));
        Intent v2Screen = new Intent(ActivityThoughtBox.this, WysaChatActivity.class);
        v2Screen.putExtras(bundle);
        ChatFragment.sessionResumed = false ;
        startActivityForResult(v2Screen, thoughtRequestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same steps with detail 2, again using detail 0's gradient.
     */
    public void solveOnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardItem", (Serializable) planItem.getDetails().get(2));
        bundle.putStringArrayList("window_background", new ArrayList(planItem.getDetails().get(0).getBackground().getGradient().getColors()));
        Intent v2Screen = new Intent(ActivityThoughtBox.this, WysaChatActivity.class);
        v2Screen.putExtras(bundle);
        ChatFragment.sessionResumed = false ;
        startActivityForResult(v2Screen, thoughtRequestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are ignored.
        if (requestCode == thoughtRequestCode && data != null) {
            Bundle result = data.getExtras();
            // Bundle.getInt returns 0 for a missing key, so a "result" bundle without tab_index
            // still forwards. Only an explicit -1 keeps this screen open.
            if (result != null && result.containsKey("result") && result.getBundle("result").getInt("tab_index") != -1) {
                setResult(RESULT_OK, data);
                this.finish();
            }

        }
    }
}

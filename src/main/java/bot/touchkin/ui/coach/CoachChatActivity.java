/*
 * Hosts the full-screen coach chat inside NavigationActivity and adds a top dropdown menu whose
 * entries are fetched from the coach service. onCreate builds the window and mounts a
 * CoachChatFragment. The arrow button opens the dropdown built from coachWebViews, and
 * onMenuItemClicked dispatches on each entry's action string to web views, popups or other coach
 * activities. When a screen started with request code 4574 returns RESULT_OK, the menu is
 * refetched and the fragment's chat is cleared and re-synced. Plan callbacks either route plan
 * items into WysaChatActivity or hand a tab index back to the caller.
 */
package bot.touchkin.ui.coach;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.services.SyncCoachChat;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.wysa.research.R;
import app.databinding.CardListBinding;
import app.databinding.SimpleMenuBinding;
import app.ui.styles.AppFlags;

import api.ApiClient;

import inapp.wysa.InAppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachChatActivity extends NavigationActivity {

    /**
     * Holds the activity_coach_chat views; the arrow image acts as the menu anchor and the title
     * text is filled from the billing feature map.
     */
    CardListBinding binding;
    PlansModel.Item selectedPlan;
    CoachChatFragment coachFragment;

    /**
     * Menu entries from the last successful getCoachMenu response; it starts empty and is replaced
     * wholesale, never merged, by loadCoachWebViews.
     */
    private List coachWebViews = new ArrayList<CoachWebViewsModel>();
    /**
     * True when the launching intent carries a BACK_STACK extra; only the key's presence is
     * checked, not its value.
     */
    private boolean backStackRequested;
    /**
     * Kept in a field so loadCoachWebViews can detach and later reattach the same listener on the
     * arrow image.
     */
    View.OnClickListener menuClickListener = v -> showCoachMenu(v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A fresh Bundle ensures the "ACTIVITY" entry below always has somewhere to go, so
        // super.onCreate never receives null.
        if (savedInstanceState == null)
            savedInstanceState = new Bundle();
        // FLAG_SECURE keeps the window out of screenshots and the recents preview whenever
        // AppFlags.secureScreen is set.
        if (AppFlags.secureScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        savedInstanceState.putString("ACTIVITY", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            backStackRequested = getIntent().getExtras().containsKey("BACK_STACK");
        }
        ChatApplication.logEventName("FULLSCREEN_COACH_OPEN");
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
            getWindow().setBackgroundDrawable((ContextCompat.getDrawable(this, R.color.secondary_theme)));
        }
        binding = (CardListBinding) DataBindingUtil.setContentView(this, R.layout.activity_coach_chat);
        Map mMap = BillingManager.getFeatureMap();
        // Without a "coach" entry in the feature map, the title keeps whatever text the layout
        // defines.
        if (mMap != null && mMap.containsKey("coach")) {
            binding.titleText.setText(((BaseModel) BillingManager.getFeatureMap().get("coach")).getTitle());
        }
        loadCoachWebViews();
        binding.arrowImage.setOnClickListener(menuClickListener);
        coachFragment = new CoachChatFragment();
        // The fragment is kept in coachFragment so onActivityResult can later clear and re-sync
        // its chat.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, coachFragment, "").commit();
    }

    /**
     * The view's tag is the entry's position in coachWebViews, set in showCoachMenu. An entry with
     * an empty action logs nothing and opens nothing. An unmatched action logs T_MENU_CHOSEN and
     * opens nothing. In every case the popup is dismissed.
     */
    private void onMenuItemClicked(PopupWindow window, View v) {
        int tagIndex = (int) v.getTag();
        if (!TextUtils.isEmpty(((CoachWebViewsModel) coachWebViews.get(tagIndex)).getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", ((CoachWebViewsModel) coachWebViews.get(tagIndex)).getAction());
            ChatApplication.trackEvent(new AnalyticsEvents.Event("T_MENU_CHOSEN", bundle));
            switch (((CoachWebViewsModel) coachWebViews.get(tagIndex)).getAction()) {
                case "open_secure_webview":
                    String hostType = ((CoachWebViewsModel) coachWebViews.get(tagIndex)).getHostType();
                    String accessToken = ((CoachWebViewsModel) coachWebViews.get(tagIndex)).getTokenType();
                    // The URL is rewritten for dark mode according to the entry's host type, and
                    // the token type is passed along with it.
                    AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(hostType, ((CoachWebViewsModel) coachWebViews.get(tagIndex)).getUrl()), getSupportFragmentManager(), accessToken, true);
                    break;
                case "open_popup":
                    InAppManager.getInstance().showPopup(((CoachWebViewsModel) coachWebViews.get(tagIndex)).getPopup(), getSupportFragmentManager());
                    break;
                case "book_session":
                    Intent book = new Intent(this, BookSessionActivity.class);
                    book.putExtra("source", "coach_feed");
                    // Request code 653 is not handled in onActivityResult, so returning from
                    // booking does not refresh the menu.
                    startActivityForResult(book, 653);
                    break;
                case "open_starred_messages":
                    Intent starredMessage = new Intent(this, StarredMessageActivity.class);
                    starredMessage.putExtra("TITLE", ((CoachWebViewsModel) coachWebViews.get(tagIndex)).getTitle());
                    // Starred messages, informed consent and emergency contact all share request
                    // code 4574, so an OK result from any of them triggers the reload in
                    // onActivityResult.
                    startActivityForResult(starredMessage, 4574);
                    break;
                case "open_informed_consent":
                    Intent ic = new Intent(this, CoachConsentActivity.class);
                    // CoachConsentActivity reads this Steps object from STEP_OBJECT and picks its
                    // fragment from the action set here. "coach_menu" becomes the source in its
                    // analytics events.
                    DataItem.Steps steps = new DataItem.Steps();
                    steps.setAction("open_informed_consent");
                    steps.setmSource("coach_menu");
                    ic.putExtra("STEP_OBJECT", steps);
                    startActivityForResult(ic, 4574);
                    break;
                case "open_emergency_contact":
                    Intent ecd = new Intent(this, CoachConsentActivity.class);
                    DataItem.Steps stepsECD = new DataItem.Steps();
                    stepsECD.setAction("open_emergency_contact");
                    stepsECD.setmSource("coach_menu");
                    ecd.putExtra("STEP_OBJECT", stepsECD);
                    startActivityForResult(ecd, 4574);
                    break;
            }
        }
        window.dismiss();
    }


    /**
     * Builds one white TextView row per entry in coachWebViews and shows them in a popup anchored
     * 40 px left of the arrow image. With an empty list the popup opens with no rows.
     */
    private void showCoachMenu(View v) {
        ChatApplication.logEventName("T_MENU_OPENED");
        final PopupWindow window = new PopupWindow(getApplicationContext());
        SimpleMenuBinding view = (SimpleMenuBinding) DataBindingUtil.inflate(LayoutInflater.from(getApplicationContext()), R.layout.textview_simple, null,
                false);
        view.rootLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        view.rootLayout.setOrientation(LinearLayout.VERTICAL);
        view.rootLayout.removeAllViews();
        if (!coachWebViews.isEmpty()) {
            for (int i = 0; i < coachWebViews.size(); i++) {
                TextView textView = new TextView(this);
                textView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                textView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.black));
                textView.setTextSize(16);
                textView.setText(((CoachWebViewsModel) coachWebViews.get(i)).getTitle());
                textView.setPadding(50, 50, 50, 50);
                // Storing the position as the tag is what lets onMenuItemClicked find the matching
                // entry.
                textView.setTag(i);
                textView.setOnClickListener(m -> onMenuItemClicked(window, m));
                view.rootLayout.addView(textView);
            }
        }
        window.setContentView(view.getRoot());
        window.setBackgroundDrawable(null);
        // Outside touches dismiss the popup; otherwise it closes only when a row is clicked.
        window.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(15.0f);
        }
        window.showAsDropDown(binding.arrowImage, -40, 0);
    }

    @Override
    public void showMessage(String value, String title) {
        AppUtils.showWebViewDialog(value, getSupportFragmentManager(), title, true);
    }

    /**
     * This and the other empty overrides below leave these callbacks without any effect on this
     * screen.
     */
    @Override
    public void onCardClick(CardsItem cardItem) {

    }

    @Override
    public void hidePlans() {

    }

    /**
     * Only index 1 can open ConversionPlans, and only when the NEW_DESIGN_CONVERSION preference is
     * on and the user is not subscribed. Every other case finishes with RESULT_OK and a "result"
     * bundle holding tab_index and CHANNEL. For example, index 2 from "coach" returns tab_index 2
     * to the caller.
     */
    @Override
    public void showPlanError(int index, String from) {
        if (index == 1 && ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION)
                && !BillingManager.isSubscribed()) {
            Intent intent = new Intent(this, ConversionPlans.class);
            intent.putExtra("source", "coach");
            intent.putExtra("SRC_OPEN", from);
            startActivityForResult(intent, 3432);
        } else {
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putInt("tab_index", index);
            args.putString("CHANNEL", from);
            intent.putExtra("result", args);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPlanItemSelected(PlansModel.Item item, boolean isLaunchScience, boolean stepsInfo) {
        // With no network connection the call does nothing at all, and selectedPlan keeps its
        // previous value.
        if (NetworkChecker.isNetworkConnected(this)) {
            this.selectedPlan = item;
            // The plan needs at least one button, and the first button's payload supplies
            // questionId and taskId.
            String questionId = (String) ((SliderModel.ActionButtons) selectedPlan.getButtons().get(0)).getPayload().get("questionId");
            String taskId = (String) ((SliderModel.ActionButtons) selectedPlan.getButtons().get(0)).getPayload().get("taskId");
            // A missing or empty group is reported as "Unknown".
            String group = !TextUtils.isEmpty(item.getGroup()) ? item.getGroup() : "Unknown";
            int priority = item.getLevel();
            if (isLaunchScience) {
                // A plan counts as unlocked only if it is available and not locked, e.g. available
                // but locked gives false.
                boolean mIsPlanUnlocked = item.isAvailable() && !item.isLocked();
                AppUtils.showScienceBehind(getSupportFragmentManager(), questionId, taskId, group, priority, stepsInfo, mIsPlanUnlocked, item.getRequirement(), "CoachChatActivity");
            } else {
                // The static resume flag is reset before launch so that WysaChatActivity, together
                // with start-new-chat, opens a new conversation for the plan rather than resuming
                // one.
                ChatFragment.sessionResumed = false;
                Intent intent = new Intent(this, WysaChatActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("trigger_tools", selectedPlan);
                b.putBoolean("start-new-chat", true);
                intent.putExtras(b);
                startActivityForResult(intent, 2324);
                overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
            }
        }
    }

    @Override
    public void onPlanAction(String action) {

    }

    @Override
    public void onPageChanged(int previousIndex, int currentIndex) {

    }

    @Override
    public void onDataRefresh() {

    }

    @Override
    public void onSubscriptionChanged(boolean isFresh, String message) {

    }

    /**
     * Detaches the menu listener and then fetches the menu asynchronously. Only a 200 response
     * with a body replaces coachWebViews and reattaches menuClickListener. On failure the message
     * is just logged, and the old list and listener state stay as they are.
     */
    protected void loadCoachWebViews() {
        binding.arrowImage.setOnClickListener(null);
        ApiClient.getInstance().getCoachService().getCoachMenu().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.log("CoachChatActivity", "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null && response.code() == 200) {
                    coachWebViews = (List) response.body();
                    binding.arrowImage.setOnClickListener(menuClickListener);
                }
            }
        });
    }

    /**
     * Referenced as a click handler that takes a View, and it follows the same exit path as the
     * back button.
     */
    public void closeActivity(View view) {
        onBackPressed();
    }

    @Override
    public void revokeConsent() {
    }

    @Override
    public void onDataSharingChanged(boolean isAllowed) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from a request-code 4574 screen triggers a refresh, and only once the
        // fragment exists. syncInProgress is cleared before bindSyncService, so the rebind starts
        // from a reset flag.
        if (resultCode == RESULT_OK && requestCode == 4574 && coachFragment != null) {
            loadCoachWebViews();
            coachFragment.clearChat();
            SyncCoachChat.syncInProgress = false;
            coachFragment.bindSyncService(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When opened with BACK_STACK, a fresh NavigationActivity replaces the whole task through
        // NEW_TASK and CLEAR_TASK. In both cases this activity finishes.
        if (backStackRequested) {
            overridePendingTransition(R.anim.stays, R.anim.slide_out_down);
            Intent intent = new Intent(this, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}

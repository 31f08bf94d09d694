/*
 * Hosts the chat screen: it builds a ChatFragment from the launch extras, adds it after a short
 * delay, and then fills in a coach shortcut view. Back presses, the close button and the plan
 * callbacks each end by relaunching NavigationActivity, opening another activity, or finishing
 * with a "result" bundle that carries "tab_index" and "CHANNEL" for the caller. A purchase goes
 * through startPurchase and then verifyPurchases, and a verified purchase is routed through
 * showPlanError with screen 1. The activity listens on EventBus between onStart and onStop to show
 * in-app messages, and one Handler holds the delayed posts, which onDestroy clears.
 */
package bot.touchkin.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import base.BaseActivity;
import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.MessageActions;
import bot.touchkin.utils.SpecialMenu;
import bot.wysa.research.R;

import inapp.wysa.InAppManager;
import inapp.wysa.ui.model.TriggerModel;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Several listener callbacks are left empty; only plan confirmation, plan error, reaction change
 * and feedback do any work here.
 */
public class WysaChatActivity extends BaseActivity implements PlanEventListener, SpecialMenu.IssueListener, MessageActions.ActionListener {

    /**
     * Assigned in onCreate before the delayed add, so it is non-null after onCreate even while the
     * fragment is not yet attached to the container.
     */
    private ChatFragment chatFragment;

    /**
     * Launch intent extras, or null when the intent has none; they are also handed to the fragment
     * as its arguments and read by applyWindowStyle.
     */
    private Bundle extras;

    /**
     * True when the launch extras contain "BACK_STACK"; onBackPressed then treats this screen as
     * if it were the task root.
     */
    private boolean hasBackStack;
    /**
     * True when no CHAT_TOKEN is stored at creation; if the activity is neither root nor has a
     * back stack, back presses then do nothing.
     */
    private boolean tokenMissing = false;

    private TextView coachShortcut;
    /**
     * Set in onCreate from whether a CHAT_TOKEN is stored, and used only to pick the fragment add
     * delay.
     */
    boolean hasCoachUrl;

    /**
     * The no-argument Handler binds to the creating thread's Looper, here the main thread, so the
     * posted UI work runs there.
     */
    private final Handler handler = new Handler();


    @Override
    public void showPlanDetails(ArrayList plans, PlanDetailsModel planDetailsModel, String accountPlan, String billingPeriod) {
    }

    @Override
    public void showMessage(String title, String message) {

    }

    @Override
    public void onIssueChosen(String title, String type) {
    }

    @Override
    public void showPlanConfirmation(PlanDetailsModel plan, String billingPeriod, boolean fromProvideFeedback, boolean isActive) {
        // The callback ends the billing connection on success and on cancel; the billing period is
        // passed through to the purchase.
        startPurchase(plan.getProductId(), plan.getItemType(), new PurchaseCallback() {
            // Called once verification finishes; only a confirmed purchase goes on to
            // showPlanError(1, "BOT_CHAT_PAYMENT"), which then either opens ConversionPlans or
            // finishes with a result.
            private void handlePurchaseResult(boolean purchased) {
                getBillingManager().endConnection();
                dismissProgressDialog();
                if (purchased) {
                    showPlanError(1, "BOT_CHAT_PAYMENT");
                }
            }

            @Override
            public void onSuccess(JSONArray skuDetailsReceived) {
                verifyPurchases(skuDetailsReceived, purchasedCoachServiced -> {
                    handlePurchaseResult(purchasedCoachServiced);
                }, WysaChatActivity.this);
            }

            @Override
            public void onCancelled() {
                // Guarded because the billing manager may be absent when the user cancels.
                if (getBillingManager() != null) {
                    getBillingManager().endConnection();
                }
            }

            @Override
            public void onFailure() {
            }
        }, billingPeriod);
    }

    @Override
    public void hidePlans() {

    }

    @Override
    public void onSubscriptionChanged(boolean isOnlyTrial, String msg) {

    }

    @Override
    public void onPlanDismissed() {

    }

    /**
     * The channel is compared with equals, so it must be non-null. For example, (1,
     * "CHAT_COACH_SHORTCUT") returns {tab_index: 1, CHANNEL: "CHAT_COACH_SHORTCUT",
     * OPEN_COACH_WEBVIEW} under "result".
     */
    private void finishWithResult(int servicesScreen, String channel) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", servicesScreen);
        bundle.putString("CHANNEL", channel);
        // Only the shortcut channel asks the caller to open the coach web view.
        if (channel.equals("CHAT_COACH_SHORTCUT")) {
            bundle.putString("OPEN_COACH_WEBVIEW", "OPEN_COACH_WEBVIEW");
        }
        intent.putExtra("result", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks run in order. Screens 12 and 11 open the privacy or terms page even when a coach_url
     * is configured. Any other screen finishes with a result when the coach config has coach_url.
     * For example, a shortcut tap sends (1, "CHAT_COACH_SHORTCUT"); with no coach_url, the
     * conversion flag set and no coach, ConversionPlans opens with SRC_OPEN "CHAT_COACH_SHORTCUT".
     */
    @Override
    public void showPlanError(int servicesScreen, String channel) {
        if (12 == servicesScreen) {
            Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
            intent.putExtra("QUERY", "privacy");
            startActivity(intent);
        } else if (11 == servicesScreen) {
            Intent intent = new Intent(this, PrivacyAndTermsActivity.class);
            intent.putExtra("QUERY", "terms");
            startActivity(intent);
        } else if (BillingManager.getCoachConfig() != null && BillingManager.getCoachConfig().containsKey("coach_url")) {
            finishWithResult(servicesScreen, channel);
        } else if (servicesScreen == 1) {
            //push to new pc activity if pc flag exists
            if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION)
                    && !BillingManager.hasCoach()) {
                Intent intent = new Intent(this, ConversionPlans.class);
                intent.putExtra("source", "coach");
                intent.putExtra("SRC_OPEN", channel);
                // The result for request 3432 comes back through onActivityResult, which hands it
                // to the fragment.
                startActivityForResult(intent, 3432);
            } else {
                finishWithResult(servicesScreen, channel);
            }
        } else {
            finishWithResult(servicesScreen, channel);
        }
    }

    @Override
    public void onPlanItemSelected(PlansModel.Item item, boolean fromProvideFeedback, boolean isActive) {
    }

    @Override
    public void onReactionChanged(Content message) {
        chatFragment.updateMessage(message);
    }

    @Override
    public void onPageChanged(int page, int labelId) {
    }

    /**
     * Runs from a delayed post, possibly after the state is saved, so the commit allows state loss
     * instead of throwing.
     */
    private void addChatFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, chatFragment, "")
                .commitAllowingStateLoss();
        // The shortcut reads its config only after the fragment transaction is queued, another 100
        // ms later.
        handler.postDelayed(this::updateCoachShortcut, 100);
    }

    @Override
    public void finish() {
        // The slide-down exit animation is skipped only when the launch extras contain
        // "on_boarding"; it must be set before super.finish().
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("on_boarding")){
            overridePendingTransition(R.anim.stays,R.anim.slide_out_down);
        }
        super.finish();
    }

    @Override
    public void onFeedbackSent(String displayName) {
        Toast.makeText(this, displayName, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result may arrive before the delayed fragment setup has run, hence the null check.
        if (chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        ChatApplication.logEventName("CHAT_SCREEN_CROSS_CLICKED");
        chatFragment.trackShortcut("cross");
        // As root or with a back stack, a stored chat token sends the user to a fresh
        // NavigationActivity; without a token the default back handling runs.
        if (isTaskRoot() || hasBackStack) {

            if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
                overridePendingTransition(R.anim.stays, R.anim.slide_out_down);
                Intent mainIntent = new Intent(this, NavigationActivity.class);
                // NEW_TASK with CLEAR_TASK leaves NavigationActivity as the only activity in the
                // task.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
            } else {
                super.onBackPressed();
            }

        } else if (!tokenMissing) {

            overridePendingTransition(R.anim.stays, R.anim.slide_out_down);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("tab_index", -1);
            bundle.putBoolean("BACK_PRESSED", true);
            intent.putExtra("result", bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and above, shared-element entry takes 1500 ms and content is laid out behind
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(1500);
            getWindow().setSharedElementEnterTransition(changeBounds);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_wysa_chat);
        extras = getIntent().getExtras();
        if (extras != null) {
            hasBackStack = getIntent().getExtras().containsKey("BACK_STACK");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyWindowStyle();
        } else {
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));
        }
        // Evaluated once here; a token saved later does not change the back behaviour of this
        // instance.
        tokenMissing = !ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN);
        coachShortcut = findViewById(R.id.coach_shortcut);
        chatFragment = new ChatFragment();
        // The fragment gets the same bundle as the activity, including any "BACK_STACK" or
        // "window_background" keys.
        chatFragment.setArguments(extras);
        hasCoachUrl = contentPreference.contains(ContentPreference.PreferenceKey.CHAT_TOKEN);
        // With a token stored the fragment is added after 100 ms, otherwise after 1500 ms.
        handler.postDelayed(this::addChatFragment, hasCoachUrl ? 100 : 1500);
        findViewById(R.id.close_button).setOnClickListener(this::onCrossClicked);
    }

    @Override
    protected void onDestroy() {
        // The null token removes every pending post, so addChatFragment and updateCoachShortcut
        // cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean handleBackPress() {
        onBackPressed();
        // Returning true tells the caller the back press was fully handled here.
        return true;
    }

    private void onCrossClicked(View view) {
        ChatApplication.logEventName("CHAT_SCREEN_CROSS_CLICKED");
        chatFragment.trackShortcut("cross");
        onBackPressed();
    }


    /*Open inapp message*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TriggerModel triggerModel) {
        // The status object from the in-app manager is cast to a Bundle for the failure event.
        InAppManager.getInstance().showInApp(getSupportFragmentManager(), triggerModel, (status, isSuccess) -> openInAppTrigger(triggerModel, (Bundle) status, isSuccess));
    }

    /**
     * On success the trigger name is logged as the event parameter; on failure the status bundle
     * itself becomes the parameters.
     */
    private static void openInAppTrigger(TriggerModel triggerModel, Bundle status, boolean isSuccess) {
        if (isSuccess) {
            Bundle bundle = new Bundle();
            bundle.putString("TRIGGER", triggerModel.getTrigger());
            ChatApplication.trackEvent(new AnalyticsEvents.Event("OPEN_IN_APP_DIALOG", bundle));
        } else {
            ChatApplication.trackEvent(new AnalyticsEvents.Event("IN_APP_OPEN_FAILED", status));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents for a reused activity go straight to the fragment.
        chatFragment.handleNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, so the check
        // guards repeated onStart calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The "window_background" list holds colour strings: the first sets the status bar and the
     * whole list builds the gradient. A missing key or a null first entry falls back to the
     * default status bar colour and gradient.
     */
    private void applyWindowStyle() {
        if (extras != null && extras.containsKey("window_background")) {

            ArrayList<String> background = extras.getStringArrayList("window_background");

            if (background == null || background.get(0) == null) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wysa_status_bar));
                getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));
            } else {
                // If the colour or gradient fails, it is only logged and the window keeps its
                // current background.
                try {
                    // Color.parseColor throws on an unrecognised colour string, which the catch
                    // below absorbs.
                    getWindow().setStatusBarColor(Color.parseColor(background.get(0)));
                    getWindow().setBackgroundDrawable(BackgroundDrawables.createGradient(background));
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            }

        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wysa_status_bar));
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));
        }
    }

    /*Show the coach shortcut with the configured text and link, or a default label*/
    private void updateCoachShortcut() {
        // The view is hidden first. With a "text" key it is shown only for non-empty text, so
        // {"text": ""} keeps it hidden. With no metadata or no "text" key, it shows a label that
        // depends on whether the user has a coach.
        Map metaData = BillingManager.getCoachShortcut();
        coachShortcut.setVisibility(View.GONE);
        if (metaData != null && metaData.containsKey("text")) {
            String text = (String) metaData.get("text");
            if (!TextUtils.isEmpty(text)) {
                coachShortcut.setText(text);
                coachShortcut.setVisibility(View.VISIBLE);
            }
        } else {
            coachShortcut.setText(BillingManager.hasCoach() ? "Therapist >" : "Add a therapist");
            coachShortcut.setVisibility(View.VISIBLE);
        }
        // A "uri" entry makes the tap open that deep link; otherwise the tap starts the coach plan
        // flow.
        if (metaData != null && metaData.containsKey("uri")) {
            coachShortcut.setTag(metaData.get("uri"));
            coachShortcut.setOnClickListener(this::onShortcutTagClicked);
        } else {
            coachShortcut.setOnClickListener(this::onCoachShortcutClicked);
        }
    }

    private void onShortcutTagClicked(View v) {
        chatFragment.trackShortcut("shortcut");
        // The tag holds the uri set in updateCoachShortcut and is cast to String for the deep
        // link.
        AppUtils.openDeepLink(this, (String) v.getTag());
    }

    private void onCoachShortcutClicked(View v) {
        chatFragment.trackShortcut("shortcut");
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL", "WYSA_CHAT");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("COACH_SHORTCUT_CLICKED", bundle));
        // Screen 1 with this channel either finishes with OPEN_COACH_WEBVIEW or opens
        // ConversionPlans, depending on the coach config and flags.
        showPlanError(1, "CHAT_COACH_SHORTCUT");
    }
}

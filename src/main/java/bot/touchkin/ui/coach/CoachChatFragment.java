/*
 * Runs the coach chat screen. For logged-in users it binds the SyncCoachChat service, which pushes
 * the first batch through onCoachDataLoaded and later batches through onMessagesReceived into the
 * shared coachData list. CoachChatAdapter draws that list and reports taps back through the
 * listener methods here. Users who are not logged in see a plans list instead, priced by a plans
 * request followed by a billing price lookup. Sent and retried messages are appended to the list
 * before the request and patched when the server replies. The service is bound in onResume and
 * unbound in onPause, and EventBus registration runs from onCreateView to onDestroyView.
 */
package bot.touchkin.ui.coach;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;
import base.wysa.db.ContentPreference;

import billing.PlayBillingManager;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.services.SyncCoachChat;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.dialogs.CoachInfo;
import bot.touchkin.ui.notification_pack.NotificationEnableCheckDialog;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.settings.SettingsScreen;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.FileUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.StringCallback;
import bot.wysa.research.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.adapters.BootCampAdapter;
import app.adapters.CoachChatAdapter;

import inapp.wysa.InAppManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.ClosePageEvent;
import events.CloseWebViewEvent;
import events.SessionMemoryEvent;

import app.databinding.CoachPanelBinding;

import api.ApiClient;
import api.RequestBodies;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.styles.AppFlags;

/**
 * Implements the sync service listener, the plans adapter listener and the chat adapter listener,
 * so all three call back into this one fragment and share its fields.
 */
public class CoachChatFragment extends Fragment implements SyncCoachChat.SyncCoachListener, BootCampAdapter.BootCampListener, CoachChatAdapter.ChatActionListener {


    /**
     * Assigned in onCreateView. It supplies the payment mode, display type, purchase variant and
     * the default_price_on_error and debug_coach_events flags.
     */
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * The adapter is built around this same object, so every change to its data list here must be
     * followed by a matching notify call on coachChatAdapter.
     */
    private final CoachDataModel coachData = new CoachDataModel();
    /**
     * Stays null until the service connection delivers the service, and is cleared again on
     * unbind. bindSyncService uses this null check to choose between binding and just restarting
     * sync.
     */
    private SyncCoachChat syncCoachChat;

    /**
     * Non-null only while a dialog exists. showProgress skips creating a second one, and
     * dismissProgressDialog always nulls it.
     */
    private ProgressDialog progressDialog;
    private LinearLayoutManager llManager;
    private View view;
    /**
     * Cached from the plans response so the renew button can open plan details without another
     * request.
     */
    private ArrayList coachPacks;
    /**
     * Set when prices are cached, and it stops loadPlans from requesting again. A
     * SessionMemoryEvent resets it to force a reload.
     */
    private boolean plansLoaded;

    /**
     * Started in loadPlans and stopped when prices are cached, so it times the plans request plus
     * the price lookup.
     */
    private Trace plansTrace;
    private View emptyCoachStateView;

    private BootCampAdapter bootCampAdapter;
    private LinearLayout loadingLayout;
    private View viewTypingCoach;
    /**
     * Read from remote config in loadPlans and passed along whenever plan details are shown from
     * the renew button.
     */
    private String purchaseOptionsVariant = null;

    private PlanDetailsModel planDetailsModel;
    private RecyclerView coachChatRecyclerView;
    private RecyclerView plansRecycler;
    private ContentPreference contentPreference;
    private View view_input_one;
    private EditText editTextChat;
    /**
     * Shared debounce timestamp for showCoachInfo and onStepSelected. A tap on either one blocks
     * both for the next second.
     */
    private long mLastClickTime;
    /**
     * Makes initializeViews run once per created view. onViewCreated resets it so a recreated view
     * gets wired again.
     */
    private boolean viewsInitialised = false;
    private LinearLayout frLinearLayout;

    /**
     * Query string for the next older page, in key=value form with an optional leading '?'. An
     * empty or null value turns pull-to-refresh into a no-op.
     */
    private String previousUrl = "";
    private View dragView;
    private CoachChatAdapter coachChatAdapter;
    TextView renewSubscriptionButton;
    /**
     * Index of the last "steps" message found by updateCoachActions, or -1 if none has been seen.
     * onActivityResult reloads the chat only when it is not -1.
     */
    int stepsPos = -1;
    private final String TAG = "CoachChatFragment";
    private SwipeRefreshLayout refreshLayout;
    private Intent intent = null;
    /**
     * Together with intent, decides whether bindSyncService(false) calls unbindService, so
     * unbinding happens only after a bind request was made.
     */
    private boolean serviceConnected = true;
    /**
     * Holds the service's count once an unread message is appended.
     */
    private int unreadMessages = 0;

    /**
     * Carries the delayed hideTyping callbacks. removeCallbacks and onDestroyView clear everything
     * queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Both listeners are cast from the host context in onAttach, so the host activity must
     * implement PlanEventListener and SettingsScreen.ConsentListener.
     */
    private PlanEventListener hostCallback;
    private SettingsScreen.ConsentListener consentListener;
    /**
     * Last keyboard state seen by the layout listener. Scrolling happens only on the change from
     * hidden to visible.
     */
    boolean keyboardVisible;
    /**
     * Subscribed users get no text input and see the renew button unless renewal is hidden. Other
     * users get the input only while the service reports typing as enabled, and the renew button
     * is hidden for them.
     */
    private void updatePaymentVisibility(boolean connected) {
        if (BillingManager.isSubscribed()) {
            view_input_one.setVisibility(View.GONE);
            if (!BillingManager.isRenewalHidden()) {
                renewSubscriptionButton.setVisibility(View.VISIBLE);
            } else {
                renewSubscriptionButton.setVisibility(View.GONE);
            }
        } else {
            view_input_one.setVisibility(connected ? View.VISIBLE : View.GONE);
            renewSubscriptionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs 500 ms after onCoachDataLoaded, while the list is still invisible. It scrolls, fades
     * the list in, and then decides whether the input shows.
     */
    private void onLoadFinished() {
        recyclerToBottom(100, false);
        AppUtils.fadeIn(coachChatRecyclerView, 500);

        coachChatRecyclerView.setVisibility(View.VISIBLE);
        // The input shows only when at least one message exists, the newest message does not
        // disable coach messaging, and the user is not subscribed. With an empty list it stays
        // hidden.
        boolean shouldDisplayButton = coachData.getData().size() > 0 && !coachData.getData().get(coachData.getData().size() - 1).isDisableCoachMessaging() && !BillingManager.isSubscribed();
        view_input_one.setVisibility(shouldDisplayButton ? View.VISIBLE : View.GONE);
    }
    /**
     * Input that is empty or only whitespace shows a toast and is not sent. Anything else goes to
     * sendMessage2.
     */
    private void onSendButtonClick(View view) {
        if (TextUtils.isEmpty(editTextChat.getText().toString().trim())) {
            Toast.makeText(getActivity(), TranslationManager.getTranslation(getContext(), "please_type_something", R.string.please_type_something), Toast.LENGTH_SHORT).show();
        } else {
            sendMessage2();
        }
    }
    private void scrollToLast() {
        Logger.log("triedScroll", "Has focus : " + editTextChat.hasFocus());
        // Targets the position equal to the current message count.
        coachChatRecyclerView.scrollToPosition(coachData.getData().size());
    }
    private void onEditTextFocusChange(View v, boolean hasFocus) {
        // Fires on both focus gained and focus lost. The 500 ms delay lets the layout settle
        // before the scroll.
        coachChatRecyclerView.postDelayed(this::scrollToLast, 500);
    }
    /**
     * The Boolean tag comes from configureRenewButton or setupBottomActions, and true opens the
     * purchase popup. Otherwise the choice runs in this order: a renew_access_cta in the billing
     * CTA map, then the new-design flag (plan details with no preloaded data), then cached packs
     * and plan, and finally a fresh purchase-options request.
     */
    private void onRenewClicked(View view) {
        if ((boolean) view.getTag()) {
            AppUtils.showPurchasePopup(getChildFragmentManager().beginTransaction());

        } else {

            // Shown before any branch runs. loadPurchaseOptions hides it in each of its outcomes.
            loadingLayout.setVisibility(View.VISIBLE);
            if (BillingManager.getCtaMap() != null && BillingManager.getCtaMap().containsKey("renew_access_cta")) {
                handleRenewCta((Map) BillingManager.getCtaMap().get("renew_access_cta"));
            }else {
                if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION)){
                    hostCallback.showPlanDetails(null, null, "COACH_CHAT",purchaseOptionsVariant);
                } else if(coachPacks!=null && planDetailsModel!=null) {
                    hostCallback.showPlanDetails(coachPacks, planDetailsModel, "COACH_CHAT",purchaseOptionsVariant);
                } else {
                    loadPurchaseOptions();
                }
            }

        }
    }
    /**
     * The tag is true only when the CTA action is exactly "open_purchase_popup". A null CTA or a
     * missing action leaves it false, which sends taps down the renewal path in onRenewClicked.
     */
    private void configureRenewButton(final Map<String, String> cta) {
        if (cta != null && cta.containsKey("title")) {
            renewSubscriptionButton.setText(cta.get("title"));
        }
        if (cta != null && cta.containsKey("action")) {
            renewSubscriptionButton.setTag(cta.get("action").equals("open_purchase_popup"));
        } else {
            renewSubscriptionButton.setTag(false);
        }
    }
    private void bindRenewButtonListener() {
        renewSubscriptionButton.setOnClickListener(v -> onRenewClicked(v));
    }
    /**
     * Passes true to the host's consent listener and nothing more.
     */
    private void onMoreClicked(final View view) {
        consentListener.onDataSharingChanged(true);
    }

    private void showLoadingAnimation() {
        // loadingLayout is found in onCreateView, so this check covers calls that arrive before
        // the view exists.
        if (loadingLayout != null) {
            view_input_one.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Needs view and editTextChat from onCreateView first. It wires the chat list, its adapter and
     * the swipe refresh. refreshCoachStatus calls it before anything that uses dragView,
     * emptyCoachStateView or frLinearLayout.
     */
    private void initializeViews() {
        if (viewsInitialised) {
            return;
        }
        frLinearLayout = (LinearLayout) findView(R.id.bottom_coach_button);
        dragView = findView(R.id.dragView);
        findView(R.id.coach_info_icon).setOnClickListener(this::onInfoClicked);
        emptyCoachStateView = findView(R.id.empty_state_coach);
        coachChatRecyclerView = (RecyclerView) findView(R.id.coach_panel_recycler);
        ((SimpleItemAnimator) coachChatRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        coachChatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        llManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        coachChatRecyclerView.setLayoutManager(llManager);
        // The adapter gets the shared coachData and this fragment as its ChatActionListener, so
        // taps come back through onActionButton, onButtonClick and the other overrides.
        coachChatAdapter = new CoachChatAdapter(coachData, CoachChatFragment.this);
        coachChatRecyclerView.setAdapter(coachChatAdapter);
        coachChatAdapter.setSettingsListener(hostCallback);
        // Reply strings go to handleNavigation, which acts only on "book_session".
        coachChatAdapter.setReplyCallback(s -> {
            handleNavigation((String) s);
        });
        editTextChat.setHint(TranslationManager.getTranslation(getContext(), "write_your_message_here", R.string.write_your_message_here));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editTextChat.setElevation(0f);
        }
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_layout);
        // Pull-to-refresh loads older messages using previousUrl.
        refreshLayout.setOnRefreshListener(refreshListener);
        viewsInitialised = true;

    }
    private View findView(int viewId) {
        return view.findViewById(viewId);
    }
    /**
     * Only "book_session" opens a screen. Request code 653 is picked up again in onActivityResult.
     */
    private void handleNavigation(String s) {
        if (s.equals("book_session")) {
            Intent intent = new Intent(getActivity(), BookSessionActivity.class);
            intent.putExtra("source", "coach_inbox");
            startActivityForResult(intent, 653);
        }
    }
    /**
     * Adds the message to the list and shows it before the request goes out. On a 200 with an id,
     * the server id and timestamp replace the local ones. Other HTTP results go to onSendFailed
     * with retry left on, and a transport failure marks the item unsent.
     */
    private void sendMessage2() {
        final DataItem coachMessage = new DataItem();
        coachMessage.setSenderType("user");
        coachMessage.setMessage(editTextChat.getText().toString());
        coachMessage.setUser(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ID));
        // The current time in milliseconds serves as the id until the server returns its own.
        coachMessage.setId(String.valueOf(System.currentTimeMillis()));
        coachMessage.setTimeStamp(new DateTime().getMillis());
        coachMessage.setSentAt(new DateTime().toString());
        coachData.getData().add(coachMessage);
        coachChatAdapter.notifyItemInserted(coachData.getData().size() - 1);
        editTextChat.getText().clear();
        recyclerToBottom(10, false);
        // Taken right after the append, so it equals the last index. The success callback uses it
        // to find the row to patch.
        final int pos = coachData.getData().indexOf(coachMessage);

        try {
            ApiClient.getInstance().getCoachService().sendMessage(RequestBodies.toRequestBody(coachMessage.getJsonObject())).enqueue(new Callback<CoachDataModel>() {
                @Override
                public void onResponse(@NonNull Call<CoachDataModel> call, @NonNull Response<CoachDataModel> response) {
                    ChatApplication.logEventName("CM_SENT");
                    // Only a 200 with a body counts as sent. Any other status, including 401, goes
                    // to onSendFailed.
                    if (response.body() != null && response.code() == 200) {
                        Logger.log("message sent: ", "yes");
                        if (response.body().getId() != null) {
                            coachData.getData().get(pos).setId(response.body().getId());
                            coachData.getData().get(pos).setTimeStamp(response.body().getTimeStamp());
                            // The row is redrawn after the server timestamp replaces the local
                            // one, so it shows the server's time.
                            coachData.getData().get(pos).resetParsedTime();
                            coachChatAdapter.notifyItemChanged(pos);
                        }
                    } else {
                        onSendFailed(response, coachMessage, true);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CoachDataModel> call, @NonNull Throwable t) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                    ChatApplication.logEventName("CM_SENT_FAIL");
                    // Looks the item up again instead of using pos, and checks the bounds in case
                    // the list changed while the request was running.
                    int index = coachData.getData().indexOf(coachMessage);
                    if (index >= 0 && index < coachData.getData().size()) {
                        coachData.getData().get(index).setNotSend(true);
                    }
                    coachChatAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getLocalizedMessage());
        }
    }
    /**
     * Logs the status code, or 0 when there is no response, then marks the item unsent. With retry
     * false the retry control is hidden as well, which is the mode retryUnsent uses.
     */
    private void onSendFailed(@Nullable Response<CoachDataModel> response, final DataItem coachMessage, boolean retry) {

        Bundle bundle = new Bundle();

        if (response != null) {
            bundle.putInt("STATUS_CODE", response.code());
        } else {
            bundle.putInt("STATUS_CODE", 0);
        }
        ChatApplication.trackEvent(new AnalyticsEvents.Event("CM_SENT_FAIL", bundle));

        Logger.log("message sent: ", "no");
        // The bounds check skips marking when the message is no longer in the list.
        int index = coachData.getData().indexOf(coachMessage);
        if (index >= 0 && index < coachData.getData().size()) {
            coachData.getData().get(index).setNotSend(true);
            if (!retry) {
                coachData.getData().get(index).setRetryVisible(false);
            }
            coachChatAdapter.notifyDataSetChanged();
        }

        // A 401 clears the stored coach token and requests a new one. On success that rebinds the
        // sync service.
        if (response != null && response.code() == 401) {
            Logger.log("Coach", "Refreshing");
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, null);
            authenticateCoach();
        }
    }
    /**
     * Posts the app token to the coach auth endpoint and stores the returned coach token. It then
     * calls bindSyncService(true), which does nothing if a bind started in the last 10 seconds.
     * The loading layout is hidden on every outcome.
     */
    private void authenticateCoach() {
        JSONObject body = new JSONObject();
        try {
            body.put("token", contentPreference.getString(ContentPreference.PreferenceKey.TOKEN));
            ApiClient.getInstance().getCoachService().auth(RequestBodies.toRequestBody(body)).enqueue(new Callback<Map>() {
                @Override
                public void onFailure(@NonNull Call<Map> call, @NonNull Throwable t) {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    Logger.log("coachRes", "failedFlavourCall");
                }

                @Override
                public void onResponse(@NonNull Call<Map> call, @NonNull Response<Map> response) {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (response.body() != null && response.code() == 200) {
                        Map res = response.body();
                        String token = (String) res.get("token");
                        contentPreference.putString(ContentPreference.PreferenceKey.COACH_TOKEN, token);
                        Logger.log("coachRes", "token received");
                        bindSyncService(true);
                    } else {
                        Logger.log("coachRes", "status : " + response.code());
                    }
                }
            });
        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Order matters: initializeViews must run first because setupBottomActions and showChatPanel
     * use views it finds. BillingManager's login state picks which panel shows.
     */
    private void refreshCoachStatus() {
        initializeViews();
        setupBottomActions();
        showChatPanel(BillingManager.isLoggedIn());
    }
    private void onInfoClicked(final View view) {
        showCoachInfo();
    }

    /**
     * Subscribed users get the renew button, set up from renew_access_cta when present and
     * otherwise tagged false. Non-subscribed users have it hidden. The send and focus listeners
     * are attached in both cases.
     */
    private void setupBottomActions() {
        if (BillingManager.isSubscribed()) {
            if (view_input_one != null && renewSubscriptionButton != null) {
                view_input_one.setVisibility(View.GONE);
                renewSubscriptionButton.setVisibility(!BillingManager.isRenewalHidden() ? View.VISIBLE : View.GONE);
                if (BillingManager.getCtaMap() != null && BillingManager.getCtaMap().containsKey("renew_access_cta")) {
                    configureRenewButton((Map) BillingManager.getCtaMap().get("renew_access_cta"));
                } else {
                    renewSubscriptionButton.setTag(false);
                }
                bindRenewButtonListener();
            }
        } else {
            renewSubscriptionButton.setVisibility(View.GONE);
        }
        ((ImageView) findView(R.id.send_button)).setOnClickListener(this::onSendButtonClick);
        editTextChat.setOnFocusChangeListener(this::onEditTextFocusChange);
    }

    // Logged-in users see the chat; others see the plans
    private void showChatPanel(boolean loggedIn) {
        // In the logged-out branch, loadPlans sends a request only while plansLoaded is false, so
        // repeated refreshes keep the plans already shown.
        if (loggedIn) {
            dragView.setVisibility(View.VISIBLE);
            emptyCoachStateView.setVisibility(View.GONE);
            frLinearLayout.setVisibility(View.GONE);
        } else {
            ((LinearLayout) findView(R.id.bottom_coach_button)).setVisibility(View.GONE);
            loadPlans();
            emptyCoachStateView.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.GONE);
        }
    }


    /**
     * Sets up billing and loads the pricing for the given plan.
     */
    private void startPurchase(final PlanDetailsModel planDetailsModel, final BootCampModel bootCampModel) {
        // The host must be a BaseActivity. After billing setup finishes, pricing is requested for
        // this one plan. Cached or fresh results fill the plans adapter from the first product's
        // price and intro price, and a fresh result also ends the billing connection.
        final BaseActivity mActivity = (BaseActivity) requireActivity();
        mActivity.initBillingManager(new PlayBillingManager.Callback() {
            @Override
            public void onCancelled() {
                Toast.makeText(mActivity, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int message) {
            }

            @Override
            public void onSuccess(List purchases) {
                Logger.log("", "");
            }

            @Override
            public void onSetupFinished() {
                List<PlanDetailsModel> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(planDetailsModel);
                mActivity.loadPricing(skuDetailsList, new StringCallback() {
                    @Override
                    public void onError(String msg) {

                        // Shortens the message for analytics. An empty one becomes "null", and
                        // anything over 10 characters is cut to its first 9, so a 12-character
                        // message logs 9.
                        if (TextUtils.isEmpty(msg)) {
                            msg="null";
                        }
                        if (msg.length()>10){
                            msg =  msg.substring(0,9);
                        }
                        ChatApplication.logEvent("BILLING_MANAGER_FAILED",msg,"ERROR");
                        // When default_price_on_error is set, the billing connection ends without
                        // a toast. Otherwise the shortened message is shown.
                        if (firebaseRemoteConfig.getBoolean("default_price_on_error")){
                            mActivity.getBillingManager().endConnection();
                        }else {
                            Toast.makeText(mActivity, "" + msg, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCached(final List productDetailsList) {
                        // Set, with the trace stopped, even when the list is empty. loadPlans will
                        // not request again until a SessionMemoryEvent resets the flag.
                        plansLoaded = true;
                        plansTrace.stop();
                        if (productDetailsList.size() > 0) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    // The product's regular price becomes setupPlansAdapter's sub
                                    // argument, and its intro price becomes the price argument.
                                    setupPlansAdapter(bootCampModel, ((StringCallback.ProductDetails) productDetailsList.get(0)).getPrice(), ((StringCallback.ProductDetails) productDetailsList.get(0)).getIntroPrice());
                                });

                            }
                        }
                    }

                    @Override
                    public void onSuccess(final List productDetailsList) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // Fresh results go through the same onCached path on the UI
                                // thread, and then the billing connection is ended.
                                onCached(productDetailsList);
                                mActivity.getBillingManager().endConnection();
                            });

                        }
                    }
                });
            }

            @Override
            public void onPurchasesJson(JSONArray purchases) {
            }
        });
    }
    /**
     * This function is used to setup Plans Adapter and Price Details
     */
    private void setupPlansAdapter(final BootCampModel bootCampModel, final String sub, final String price) {
        // sub is the regular price and price is the intro price. Example: with sub "9.99", a
        // subtitle of "Only {price}" becomes "Only 9.99", and a pricing tag gets the same
        // replacement. The list adapter is created only after the text is filled, then reviews are
        // requested and the loader hidden.
        if (getActivity() != null) {
            String subtitle = bootCampModel.getSubTitle().replace("{price}", sub);
            bootCampModel.setSubTitle(subtitle);
            final String tag = bootCampModel.getPricingButtonTag();


            if (!TextUtils.isEmpty(tag)) {
                bootCampModel.setPricingButtonTag(tag.replace("{price}", sub));
            }
            // {price} was already replaced above, so the formatPrice call here only fills
            // {intro_price}.
            if (subtitle.contains("{intro_price}")) {
                bootCampModel.setSubTitle(formatPrice(subtitle, sub, price));
            }
            String buttonHint = bootCampModel.getCta().getButtonHint();
            // Runs formatPrice on the CTA hint whatever it holds. An empty hint or empty sub makes
            // it "".
            bootCampModel.getCta().setButtonHint(formatPrice(buttonHint, sub, price));
            bootCampAdapter = new BootCampAdapter(bootCampModel, this);
            plansRecycler.setAdapter(bootCampAdapter);
            loadReviews();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on CTAs whose action is "postback", posting to the CTA uri with an empty map. If a
     * 200 reply asks for "book_session", billing is connected, and once it reports a subscription
     * the fragment refreshes its panels and opens booking with code 653.
     */
    private void handleRenewCta(Map<String, String> cta) {
        if (cta != null && cta.containsKey("action") && cta.get("action").equals("postback")) {
            ApiClient.getInstance().getBotApiService().postBack(cta.get("uri"), new HashMap()).enqueue(new Callback<Cta>() {
                @Override
                public void onResponse(@NonNull Call<Cta> call, @NonNull Response<Cta> response) {
                    if (response.code() == 200) {
                        if (response.body() != null && "book_session".equals(response.body().getAction())) {
                            BillingManager billingManager = BillingManager.withListener(new BillingManager.BillingListener() {
                                @Override
                                public void onSubscribed() {
                                    ChatApplication.logEventName("COACH_RENEW_CTA_CLICKED");
                                    refreshCoachStatus();
                                    Intent intent = new Intent(getContext(), BookSessionActivity.class);
                                    intent.putExtra("source", "postback");
                                    startActivityForResult(intent, 653);
                                    Toast.makeText(getContext(), "Your subscription is active", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNotSubscribed() {

                                }

                                @Override
                                public void onPurchasesFound(List purchases) {

                                }
                            });
                            billingManager.connect();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Cta> call, @NonNull Throwable t) {
                    Logger.log("Failed", "" + call.request().url());
                }
            });
        }
    }
    /**
     * Sends a request only while plansLoaded is false. The payment channel starts from remote
     * config, is replaced by a coach_payment_mode query parameter on a deep link, and finally by
     * paymentModeOverride when an event has set it.
     */
    private void loadPlans() {
        if (!plansLoaded) {
            plansTrace = FirebasePerformance.getInstance().newTrace("COACH_PLAN_TRACE");
            plansTrace.start();
            loadingLayout.setVisibility(View.VISIBLE);
            String paymentChannel = firebaseRemoteConfig.getString("coach_payment_mode");
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
                Uri uri = getActivity().getIntent().getData();
                String host = uri.getHost();
                List<String> params = uri.getPathSegments();
                // A first path segment in the link takes the host's place, so a link whose path
                // starts with "coach" qualifies even when its host is different.
                if (params.size() > 0 && params.get(0) != null) {
                    host = params.get(0);
                }
                if (host != null && host.equals("coach") && uri.getQuery() != null && uri.getQuery().contains("coach_payment_mode")) {
                    paymentChannel = uri.getQueryParameter("coach_payment_mode");
                }
            }

            if (paymentModeOverride != null) {
                paymentChannel = paymentModeOverride;
            }
            Logger.log("SessionMemory", "coach_payment_mode is " + paymentChannel);
            String displayType = firebaseRemoteConfig.getString("coach_screen_display_type");
            purchaseOptionsVariant = firebaseRemoteConfig.getString("purchase_options_variant");
            // A reply with a CTA starts the price lookup through startPurchase. It also caches the
            // packs and the CTA for the renew button.
            ApiClient.getInstance().getBotApiService().getV2Plans(paymentChannel, displayType, purchaseOptionsVariant).enqueue(new Callback<BootCampModel>() {
                @Override
                public void onResponse(Call<BootCampModel> call, final Response<BootCampModel> response) {
                    if (getActivity() != null && response.body() != null && response.code() == 200) {
                        if (response.body().getCta() != null) {
                            startPurchase(response.body().getCta(), response.body());
                        }
                        if (response.body().getCoachPacks() != null) {
                            coachPacks = response.body().getCoachPacks();
                        }
                        if (response.body().getCta() != null) {
                            planDetailsModel = response.body().getCta();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BootCampModel> call, Throwable t) {
                    Logger.log("", "");
                }
            });
        }
    }
    private void showCoachInfo() {
        // Uses the one-second debounce it shares with onStepSelected. The progress dialog is
        // dismissed on both success and failure.
        long timeout = SystemClock.elapsedRealtime();
        if (timeout - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        showProgress(TranslationManager.getTranslation(getContext(), "please_wait", R.string.please_wait));
        ApiClient.getInstance().getCoachService().getCoachWebViews().enqueue(new Callback<ArrayList<CoachWebViewsModel>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<CoachWebViewsModel>> call, @NonNull Response<ArrayList<CoachWebViewsModel>> response) {
                if (response.body() != null && response.code() == 200) {
                    // The CoachInfo dialog is shown only for a 200 with a body. Other responses
                    // just dismiss the progress dialog.
                    CoachInfo.newInstance(response.body()).showDialog(getChildFragmentManager().beginTransaction(), "coachInfo");
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<CoachWebViewsModel>> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    private void scrollToPosition(boolean shouldScroll) {
        if (getContext() != null) {
            // The shouldScroll flag is handed to TopSmoothScroller. The target is the adapter's
            // item count, and nothing scrolls before the layout manager and adapter exist.
            RecyclerView.SmoothScroller smoothScroller = new TopSmoothScroller(this, getContext(), shouldScroll);
            if (llManager != null && coachChatAdapter != null) {
                smoothScroller.setTargetPosition(coachChatAdapter.getItemCount());
                llManager.startSmoothScroll(smoothScroller);
            }
        }
    }
    private void registerKeyboardListener() {
        final View activityRootView = view.findViewById(R.id.fragment_root);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Treats the gap between the window root height and this fragment's root height as the
            // keyboard. For example, a 2000 px root with a 1200 px fragment gives 800 px, which is
            // over the 200 dp threshold (525 px at density 2.625), so the keyboard counts as open.
            final int displayHeight = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            if (getContext() == null) {
                return;
            }

            if (displayHeight > AppUtils.dpToPxFloat(getContext(), 200f)) {
                // Scrolls only on the change from closed to open, so later layout passes while the
                // keyboard stays up do not scroll again.
                if (!keyboardVisible) {
                    recyclerToBottom(50, false);
                }
                keyboardVisible = true;
            } else {
                if (keyboardVisible) {
                    keyboardVisible = false;
                }
            }
        });

    }
    /**
     * Hops to the UI thread and then posts a delayed smooth scroll. It does nothing once the
     * fragment is detached.
     */
    private void recyclerToBottom(long msecs, boolean shouldScroll) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> scheduleScrollListener(shouldScroll, msecs));
    }

    /**
     * Called only from setupPlansAdapter after bootCampAdapter is assigned, so the reply has an
     * adapter to fill.
     */
    private void loadReviews() {
        ApiClient.getInstance().getBotApiService().getReview().enqueue(new Callback<BootCampReview>() {
            @Override
            public void onResponse(@NonNull Call<BootCampReview> call, @NonNull Response<BootCampReview> response) {
                if (response.body() != null && response.code() == 200) {
                    bootCampAdapter.setData(response.body().getReviews(), response.body().getHeader());
                }
            }

            @Override
            public void onFailure(@NonNull Call<BootCampReview> call, @NonNull Throwable t) {
                Logger.log("EXCEPTION", "Failed " + t.getLocalizedMessage());
            }
        });
    }
    /**
     * Returns "" when subtitle or sub is empty. Example: "From {price} {intro_price}" with sub
     * "9.99" and price "4.99" gives "From 9.99 <strike>9.99</strike> 4.99". With an empty price it
     * gives "From 9.99 ".
     */
    private String formatPrice(final String subtitle, final String sub, final String price) {
        if (!TextUtils.isEmpty(subtitle) && !TextUtils.isEmpty(sub)) {
            if (TextUtils.isEmpty(price)) {
                return subtitle
                        .replace("{price}", sub)
                        .replace("{intro_price}", "");
            } else {
                return subtitle
                        .replace("{price}", sub)
                        .replace("{intro_price}",
                                "<strike>{real_price}</strike> {introductory}")
                        .replace("{real_price}", sub)
                        .replace("{introductory}", price);
            }
        }
        return "";
    }
    private void openWebView(String event) {
        AppUtils.showUrlDialog(event, getChildFragmentManager(), false);
    }
    private void openExternalButton(CardsItem.Buttons button) {
        startActivity(AppUtils.createViewIntent(button.getUri()));
    }
    /**
     * When a dialog already exists nothing changes, including its message.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private boolean isNotificationChannelBlocked(Context context) {
        // Only the channel with id "Coach" is checked, and only importance NONE counts as blocked.
        // Below Android O the result is false.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("Coach");
            if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return true;
            }
        }
        return false;
    }

    private boolean areNotificationsEnabled2(Context context) {
        // A null context is treated as enabled. Otherwise NotificationManagerCompat is asked,
        // using requireContext.
        return context != null ? NotificationManagerCompat.from(requireContext()).areNotificationsEnabled() : true;
    }

    private void showNotificationEnableDialog(String root,String action){
        NotificationEnableCheckDialog dialog = new NotificationEnableCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putString("root", root);
        bundle.putString("open_settings", action);
        dialog.setArguments(bundle);
        dialog.show(getParentFragmentManager(), "Notification_enable_dialog");
    }

    private void checkNotificationEnabled(){
        // Logged-in users only. Each write in this method stores true, and the first call writes
        // the flag before reading it, so from the first call on the dialogs are judged each time.
        // App-level notifications off opens the app-settings dialog, and on O and later a blocked
        // Coach channel opens the notification-settings dialog.
        if (BillingManager.isLoggedIn()){
            if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)) {
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
            } else {
                if (areNotificationsEnabled2(getContext())){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!isNotificationChannelBlocked(getActivity())) {
                            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                        }
                    }else {
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                    }
                }
            }

            if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)){
                boolean isNotificationEnabled = areNotificationsEnabled2(getActivity());
                if (isNotificationEnabled) {
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                } else {
                    showNotificationEnableDialog("coach","open_app_settings");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    if (isNotificationEnabled){
                        boolean isChannelBlocked = isNotificationChannelBlocked(getActivity());
                        if (isChannelBlocked) {
                            showNotificationEnableDialog("coach","open_app_notification_settings");
                        } else {
                            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                        }
                    }
                }
            }

        }
    }

    private void dismissProgressDialog() {
        // Any exception from dismiss is swallowed, and finally clears the reference on every path,
        // so showProgress can create a fresh dialog next time.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (final Exception e) {
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Loads the next older page. For example, "?before=123" becomes "before=123" and is sent as a
     * one-entry map {before: 123}. A value with no '=' or more than one stops the refresh without
     * a request.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            if (TextUtils.isEmpty(previousUrl)) {
                refreshLayout.setRefreshing(false);
                return;
            }
            previousUrl = previousUrl.replace("?", "");
            String[] splits = previousUrl.split("=");
            if (splits.length != 2) {
                refreshLayout.setRefreshing(false);
                return;
            }
            String key = splits[0];
            String value = splits[1];
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            ApiClient.getInstance().getCoachService().loadCoachMessages(map).enqueue(new Callback<CoachDataModel>() {
                @Override
                public void onResponse(@NonNull Call<CoachDataModel> call, @NonNull Response<CoachDataModel> response) {
                    if (response.body() != null && response.code() == 200) {

                        // A reply with no previous URL sets the field to null, so later pulls end
                        // at once.
                        if (!TextUtils.isEmpty(response.body().getPreviousUrl())) {
                            previousUrl = response.body().getPreviousUrl();
                        } else {
                            previousUrl = null;
                        }
                        if (coachChatAdapter != null) {

                            int size = response.body().getData().size();
                            // Older messages go at the front, and the scroll moves to the last of
                            // them after 100 ms so the view lands where they join the existing
                            // messages.
                            coachData.getData().addAll(0, response.body().getData());
                            coachChatAdapter.notifyItemRangeInserted(0, response.body().getData().size());
                            new Handler().postDelayed(() -> {
                                if (size > 0) {
                                    coachChatRecyclerView.smoothScrollToPosition(size - 1);
                                }
                            }, 100);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(@NonNull Call<CoachDataModel> call, @NonNull Throwable t) {
                    Logger.log("Failed", t.getMessage());
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    /**
     * On connect it keeps the binder for markAsRead, registers this fragment as the sync listener
     * and starts syncing. On disconnect it removes the listener and drops the binder.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            syncBinder = (SyncCoachChat.SyncBinder) service;
            syncCoachChat = syncBinder.getService();
            syncCoachChat.addListener(CoachChatFragment.this);
            syncCoachChat.startSync();
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            syncCoachChat.removeListener();
            syncBinder = null;
        }
    };
    private SyncCoachChat.SyncBinder syncBinder = null;
    /**
     * Elapsed-realtime of the last bind request, or 0 after an unbind. It throttles binds to one
     * every 10 seconds.
     */
    private long lastBindingTriggered = 0;

    /**
     * There are three cases. Binding with no service yet sends a bind request unless one was made
     * within 10 seconds. Binding with a service restarts sync. Unbinding after a bind request
     * unbinds, clears the service and resets the throttle. For example, a bind at t=0 followed by
     * a re-auth bind at t=4s returns early.
     */
    protected void bindSyncService(final boolean shouldBind) {
        if (shouldBind && syncCoachChat == null) {
            try {
                if (SystemClock.elapsedRealtime() - lastBindingTriggered < 10 * 1000) {
                    return;
                }
                lastBindingTriggered = SystemClock.elapsedRealtime();

                intent = new Intent(getContext(), SyncCoachChat.class);
                getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                serviceConnected = true;
            } catch (IllegalStateException err) {

            }
        } else if (shouldBind) {
            syncCoachChat.startSync();
        } else if (intent != null && serviceConnected) {
            serviceConnected = false;
            getContext().unbindService(serviceConnection);
            syncCoachChat = null;
            lastBindingTriggered = 0;
        }

    }

    /**
     * Queues the message as pending in the adapter and logs CM_SEEN with the message type, or the
     * sender type when the type is empty.
     */
    private void markItemSeen(final DataItem coachMessage) {
        coachChatAdapter.addPending(coachMessage);
        String message = !TextUtils.isEmpty(coachMessage.getType()) ? coachMessage.getType() : coachMessage.getSenderType();
        Bundle bundle = new Bundle();
        bundle.putString("type", message);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("CM_SEEN", bundle));
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        SyncCoachChat.forceRefresh = false;
        EventBus.getDefault().register(this);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        CoachPanelBinding viewMAtter = DataBindingUtil.inflate(inflater, R.layout.coach_layer, container, false);
        view = viewMAtter.getRoot();
        loadingLayout = (LinearLayout) findView(R.id.loading_indicator);
        view_input_one = findView(R.id.input_container);
        viewTypingCoach = findView(R.id.coach_typing_view);
        editTextChat = (EditText) findView(R.id.message_input);
        TextView tvLoading = (TextView) findView(R.id.tvLoading);
        tvLoading.setText(TranslationManager.getTranslation(getContext(), "loading", R.string.loading));

        loadingLayout.setVisibility(View.VISIBLE);
        view_input_one.setVisibility(View.GONE);
        contentPreference = ContentPreference.getInstance();
        plansRecycler = (RecyclerView) view.findViewById(R.id.plans_recycler);
        ((SimpleItemAnimator) plansRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.coach_toolbar_collapse);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.coach_collapse_toolbar_layout);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedToolbar);
        // Logged-in users get a fixed title based on the trial flag. Logged-out users get the
        // translated resource titles set just below.
        toolbar.setTitle(ChatApplication.isTrialOff() ? "Human Therapist" : "Human Coach");
        if (!BillingManager.isLoggedIn()) {
            toolbar.setTitle(ChatApplication.isTrialOff() ?
                    getResources().getString(R.string.your_personal_therapist) :
                    getResources().getString(R.string.your_personal_coach));
        }

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        plansRecycler.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        plansRecycler.setLayoutManager(linearLayoutManager);
        renewSubscriptionButton = (TextView) findView(R.id.update_subscription_btn);
        view.findViewById(R.id.coach_more_button).setOnClickListener(this::onMoreClicked);
        registerKeyboardListener();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsGranted, int[] permissionWasGranted) {
        // Only request code 100 is handled, and only the first grant result is checked.
        if (requestCode == 100) {
            if (permissionWasGranted.length > 0 && permissionWasGranted[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void onPermissionGranted() {
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending hide-typing callbacks so none run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sync and the notification check run only for logged-in users.
        if (BillingManager.isLoggedIn()) {
            bindSyncService(true);
            checkNotificationEnabled();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unbinds whatever the login state. bindSyncService skips it when no bind was ever
        // requested.
        bindSyncService(false);
    }

    @Override
    public void onActionButton(DataItem item, String action) {
        switch (action) {
            case "open_emergency_contact": {
                Intent intent = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps steps = new DataItem.Steps();
                steps.setAction("open_emergency_contact");
                steps.setmSource("coach_inbox");
                intent.putExtra("STEP_OBJECT", steps);
                startActivityForResult(intent, 4574);
                break;
            }
            case "open_informed_consent": {
                Intent intent = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps steps = new DataItem.Steps();
                steps.setAction("open_informed_consent");
                steps.setmSource("coach_inbox");
                intent.putExtra("STEP_OBJECT", steps);
                startActivityForResult(intent, 4574);
                break;
            }
            case "open_uri":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((CardsItem.Buttons) item.getButtons().get(0)).getUri())));
                break;
            case "take_consent":
                openWebView(item.getItem().getButtons().get(0).getUrl());
                break;
            case "open_external_app":
                openExternalButton((CardsItem.Buttons) item.getButtons().get(0));
                break;
            case "book_session": {
                Intent intent = new Intent(getActivity(), BookSessionActivity.class);
                intent.putExtra("source", "coach_inbox");
                startActivityForResult(intent, 653);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void deleteItems(List deleteList, final DataItem item) {
        // The position is found once, before the dialog. Both buttons first set the item's deleted
        // flag back to false, and only the positive one goes on to request deletion.
        int position = deleteList.indexOf(item);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.delete_img_title));

        builder.setTitle(getResources().getString(R.string.are_you_sure));
        builder.setPositiveButton(getResources().getString(R.string.sure), (dialog, which) -> {
            ((DataItem) deleteList.get(position)).setDeleted(false);
            coachChatAdapter.notifyDataSetChanged();
            deleteImage(deleteList, item);
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            ((DataItem) deleteList.get(position)).setDeleted(false);
            coachChatAdapter.notifyDataSetChanged();
        });
        builder.show();
    }

    private void deleteImage(List<DataItem> deleteList, final DataItem item) {
        // The id is sent as a text/plain body. Only a 200 marks the item deleted. Other statuses
        // pick a toast by whether the item is already deleted or local. Without an id no request
        // is made.
        int position = deleteList.indexOf(item);
        if (item.getId() != null) {
            RequestBody dataOfId = RequestBody.create(MediaType.parse("text/plain"), item.getId());

            ApiClient.getInstance().getCoachService().deleteImages(dataOfId).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.code() == 200) {
                        deleteList.get(position).setDeleted(true);
                        coachChatAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), getResources().getString(R.string.image_deleted_successfully), Toast.LENGTH_SHORT).show();
                    } else if (item.getDeleted()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.already_deleted), Toast.LENGTH_SHORT).show();
                        coachChatAdapter.notifyDataSetChanged();
                    } else if (item.isLocal()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.img_not_deleted), Toast.LENGTH_SHORT).show();
                        coachChatAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.not_deleted), Toast.LENGTH_SHORT).show();
                        coachChatAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    Logger.log("EXCEPTION", t.getLocalizedMessage());
                }
            });
        } else {
            Toast.makeText(getActivity(), "Not deleted", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openWebUrl(String url, String fileName, boolean permissionGranted) {
        // Does nothing without the permission flag. From API 30 the download goes through
        // FileDownloadActivity, and older versions download directly with FileUtils.
        if (getActivity() != null && permissionGranted) {
            if (Build.VERSION.SDK_INT >= 30) {
                startActivity(FileDownloadActivity.createIntent(getActivity(), fileName, url));
            } else {
                FileUtils.downloadFile(url, fileName, getActivity(), null);
            }
        }
    }

    @Override
    public void onPlanSelected(PlanDetailsModel plan, String source, boolean selected, boolean fromCta) {
    }

    @Override
    public void onButtonClick(final CardsItem.Buttons btn, final DataItem item) {
        final String action = btn.getButtonAction();
        Bundle bundle = new Bundle();
        bundle.putString("TEXT", btn.getTitle());
        bundle.putString("action", btn.getButtonAction());
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("CM_BUTTON_CLICKED", bundle), true);
        switch (action) {
            case "open_secure_webview":
                String hostType = btn.getHostType();
                String token_type = btn.getTokenType();
                String url = btn.getUri();
                AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(hostType,url),getChildFragmentManager(),token_type,true);
                break;
            case "postback":
                // The payload is copied into a new map before the postback, so the button's own
                // map is not handed to the request.
                final Map<String, Object> dets2 = new HashMap<>(btn.getPayload());
                postBackButton(new HashMap<>(dets2), btn);
                break;
            case "open_feed":
                Intent intent = new Intent();
                intent.putExtra("tab_index",0);
                intent.putExtra("channel","COACH_CHAT");
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().finish();

                break;
            case "open_tools":
                Intent intent1 = new Intent();
                intent1.putExtra("tab_index",2);
                intent1.putExtra("channel","COACH_CHAT");
                getActivity().setResult(Activity.RESULT_OK,intent1);
                getActivity().finish();
                break;
            case "open_journey":
                Intent intent2 = new Intent();
                intent2.putExtra("tab_index",3);
                intent2.putExtra("channel","COACH_CHAT");
                getActivity().setResult(Activity.RESULT_OK,intent2);
                getActivity().finish();
                break;
            case "book_session":
                Intent intent3 = new Intent(getActivity(), BookSessionActivity.class);
                intent3.putExtra("source", "coach_inbox");
                startActivityForResult(intent3, 653);
                break;
            case "open_faq_screen":
                openPrivacyTerms(btn.getType());
                break;
            case "open_question":
                if (getActivity() != null) {
                    String conId = btn.getType();
                    Bundle bundles = new Bundle();
                    bundles.putString("questionId", conId);
                    Intent intents = new Intent(getActivity(), ConcernActivity.class);
                    intents.putExtras(bundles);
                    getActivity().startActivity(intents);
                }
                break;
            case "open_uri":
                Uri uri = Uri.parse(btn.getUri());
                Intent intent4 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent4);
                break;
            case "open_external_app":
                openExternalButton(btn);
                break;
            case "open_informed_consent":
                Intent intent5 = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps step = new DataItem.Steps();
                step.setAction("open_informed_consent");
                step.setmSource("coach_inbox");
                intent5.putExtra("STEP_OBJECT", step);
                startActivityForResult(intent5, 4574);
                break;
            case "open_emergency_contact":
                Intent intent6 = new Intent(getActivity(), CoachConsentActivity.class);
                DataItem.Steps steps = new DataItem.Steps();
                steps.setAction("open_emergency_contact");
                steps.setmSource("coach_inbox");
                intent6.putExtra("STEP_OBJECT", steps);
                startActivityForResult(intent6, 4574);
                break;

            default:
                Toast.makeText(getActivity(), "" + action, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onStepSelected(DataItem.Steps step) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (elapsedRealtime - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String action = (step.getCta() != null && step.getCta().getAction() != null) ? step.getCta().getAction() : step.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "open_informed_consent":
                Intent intent1 = new Intent(getActivity(), CoachConsentActivity.class);
                step.setmSource("coach_inbox");
                intent1.putExtra("STEP_OBJECT", step);
                startActivityForResult(intent1, 4574);
                break;
            case "open_emergency_contact":
                Intent intent2 = new Intent(getActivity(), CoachConsentActivity.class);
                step.setmSource("coach_inbox");
                intent2.putExtra("STEP_OBJECT", step);
                startActivityForResult(intent2, 4574);
                break;
            case "open_question":
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ConcernActivity.class);
                    getActivity().startActivityForResult(intent, 4574);
                }
                break;
            case "book_session":
                Intent intent3 = new Intent(getActivity(), BookSessionActivity.class);
                intent3.putExtra("source", "step_card");
                startActivityForResult(intent3, 653);
                break;
        }
    }

    /**
     * Posts the scroll on the chat list after the given delay.
     */
    private void scheduleScrollListener(final boolean shouldScroll, long delay) {
        coachChatRecyclerView.postDelayed(() -> { scrollToPosition(shouldScroll);}, delay);
    }
    // Clears action buttons of coach action cards up to the latest booked session or question card
    private void updateCoachActions() {
        // Swaps in the cleaned data first. One pass records the last coach booked_session, the
        // last bot action_card with an open_question button, and the last "steps" message in
        // stepsPos. Example: booked at 5 and question at 8 gives tIndex 8, so coach action cards
        // from 8 down to 1 lose their buttons. Index 0 is not visited.
        coachData.setData(coachData.getCleanData());
        int index = -1;
        int qIndex = -1;
        for (int i = 0; i < coachData.getData().size(); i++) {
            DataItem coachMessage = coachData.getData().get(i);
            String type = coachMessage.getType();
            if (!TextUtils.isEmpty(type) && coachMessage.getSenderType().equals("coach") && type.equals("booked_session")) {
                index = i;
            }
            if (!TextUtils.isEmpty(type) && coachMessage.getType().equals("steps")) {
                stepsPos = i;
            }
            if (!TextUtils.isEmpty(type) && coachMessage.getSenderType().equals("bot") && type.equals("action_card")) {
                List<CardsItem.Buttons> buttons = coachMessage.getButtons();
                for (CardsItem.Buttons button : buttons) {
                    if (!TextUtils.isEmpty(button.getButtonAction()) && button.getButtonAction().equals("open_question")) {
                        qIndex = i;
                    }
                }
            }
        }
        if (index != -1 || qIndex != -1) {
            int tIndex = index;
            if (qIndex > tIndex) {
                tIndex = qIndex;
            }

            for (int i = tIndex; i > 0; i--) {
                DataItem coachMessage = coachData.getData().get(i);
                String type = coachMessage.getType();
                if (!TextUtils.isEmpty(type) && type.equals("action_card") && coachMessage.getSenderType().equals("coach")) {
                    coachMessage.getButtons().clear();
                    coachChatAdapter.notifyItemChanged(i);
                }
            }
        }
    }
    /**
     * Guards against a second sync batch being merged while one is still in progress. It is
     * cleared when the last index of a batch is processed, whether appended, skipped or appended
     * later on a delay.
     */
    private boolean isAppending = false;
    /**
     * True when a batch arrives with the list empty, and it stays true until a non-automated
     * message is seen. Until then messages are added on a delay.
     */
    boolean firstSync=true;
    @Override
    public void onMessagesReceived(final CoachDataModel response, int count) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (isAppending) {
            return;
        }
        isAppending = true;
        int messageCount = response.getData().size();
        int prevMsgCount = coachData.getData().size();
        if (prevMsgCount==0){
            firstSync = true;
        }
        if (!TextUtils.isEmpty(response.getPreviousUrl())) {
            previousUrl = response.getPreviousUrl();
        }
        int readFalse = 0;
        if (getContext() != null) {
            for (int i = 0; i < response.getData().size(); i++) {
                DataItem coachMessage = response.getData().get(i);
                coachMessage.animate(true);
                if (firstSync && !coachMessage.isAutomated()) {
                    firstSync = false;
                }
                if (coachData.getData().contains(coachMessage) || coachMessage.getSenderType().equals("user")) {
                    // The last index in a batch releases isAppending even when that message is
                    // skipped.
                    if (i >= response.getData().size() - 1) {
                        isAppending = false;
                    }
                    continue;
                }
                if (firstSync) {
                    // Messages of the first sync are shown one by one, two seconds apart
                    final int position = i;
                    // The delay uses the index in the batch, so skipped messages still leave gaps:
                    // i=0 appears at once, i=3 at 6 s.
                    new Handler().postDelayed(() -> {
                        appendDelayedItem(coachMessage, position, response);
                    }, i * 2 * 1000);

                } else {
                    coachData.getData().add(coachMessage);
                    if (i >= response.getData().size() - 1) {
                        isAppending = false;
                        recyclerToBottom(100, true);
                    }
                    coachChatAdapter.notifyItemInserted(coachData.getData().size() - 1);
                    updateCoachActions();
                    if (!coachMessage.getIsRead()) {
                        readFalse++;
                        unreadMessages = count;
                    }
                }
            }
            hideTyping();
        } else {
            hideTyping();
            isAppending = false;
            int messageAppended = coachData.getData().size();
            if (messageAppended > 0) {
                DataItem coachMessage = coachData.getData().get(messageAppended - 1);
                boolean isDisabledCoachSet = !coachMessage.isDisableCoachMessaging() && !BillingManager.isSubscribed();
                view_input_one.setVisibility(isDisabledCoachSet ? View.VISIBLE : View.GONE);
            }
        }
        if (firebaseRemoteConfig.getBoolean("debug_coach_events")) {
            int currentMessageCount = coachData.getData().size();
            Bundle bundle = new Bundle();
            bundle.putInt("INCOMING_MESSAGE_COUNT", messageCount);
            bundle.putInt("PREVIOUS_MESSAGE_COUNT", prevMsgCount);
            bundle.putInt("CURRENT_MESSAGE_COUNT", currentMessageCount);
            bundle.putInt("SYNC_MESSAGE_COUNT", count);
            bundle.putInt("READ_FALSE_MESSAGE_COUNT", readFalse);
            ChatApplication.trackEvent(new AnalyticsEvents.Event("CM_APPENDED", bundle));
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After booking (653) the in-app fetch listener is set so failed fetches are logged.
        if (requestCode == 653) {
            InAppManager.getInstance().setFetchListener((extras, success) -> reportInAppFetchFailure((Bundle) extras, success));
        }

        // A successful consent or booking reloads the host's coach web views. If a steps card has
        // been seen, the chat is cleared and sync rebinds so the messages load again.
        if (resultCode == Activity.RESULT_OK && (requestCode == 4574 || requestCode == 653)) {
            if (getActivity() instanceof CoachChatActivity && getActivity() != null) {
                CoachChatActivity coachChatActivity = (CoachChatActivity) getActivity();
                if (coachChatActivity != null) {
                    coachChatActivity.loadCoachWebViews();
                }
            }
            if (stepsPos != -1) {
                clearChat();
                SyncCoachChat.forceRefresh = false;
                bindSyncService(true);
            }
        }
    }
    /**
     * Empties the shared list and redraws the adapter. The plans list is hidden during the clear
     * and then shown again.
     */
    public void clearChat(){
        plansRecycler.setVisibility(View.GONE);
        coachData.getData().clear();
        coachChatAdapter.notifyDataSetChanged();
        plansRecycler.setVisibility(View.VISIBLE);
    }
    private void hideTyping() {
        if (viewTypingCoach != null && viewTypingCoach.getVisibility() == View.VISIBLE) {
            setViewVisibilityDelayed(viewTypingCoach, View.GONE);
        }
    }

    private static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Sets the visibility on the UI thread right away, with no delay. It does nothing when
     * detached.
     */
    private void setViewVisibilityDelayed(View view, int visibility) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> setViewVisibility(view,visibility));
    }


    /**
     * Set by SessionMemoryEvent. loadPlans gives it the highest priority when picking the payment
     * channel.
     */
    private String paymentModeOverride = null;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SessionMemoryEvent event) {
        final Object obj = event.getData();
        if (obj instanceof Map) {
            paymentModeOverride = (String) ((Map) obj).get("coach_payment_mode");
        }
        if (isResumed()) {
            plansLoaded = false;
            refreshCoachStatus();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseWebViewEvent event) {
        if (isResumed() && BillingManager.isLoggedIn()) {
            bindSyncService(true);
        }
    }
    @Subscribe
    public void onEvent(ClosePageEvent param) {
        refreshCoachStatus();
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host does not implement both listener interfaces.
        super.onAttach(context);
        hostCallback = (PlanEventListener) context;
        consentListener = (SettingsScreen.ConsentListener) context;
    }

    /**
     * Only failed fetches are logged, using the extras from InAppManager.
     */
    private static void reportInAppFetchFailure(final Bundle extras, boolean success) {
        if (success) {
            return;
        }
        ChatApplication.trackEvent(new AnalyticsEvents.Event("IN_APP_FETCH_FAILED", extras));
    }
    private void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting the flag lets initializeViews wire this new view even if an earlier view was
        // wired.
        viewsInitialised = false;
        BillingManager billingManager = BillingManager.getInstance();
        billingManager.connect();
        refreshCoachStatus();

        // The input filter rejects restricted characters, and the watcher caps the text at 2000
        // characters.
        editTextChat.setFilters(new InputFilter[]{this::filterInvalidChars});

        editTextChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so this fires when the text
                // already went over 2000.
                if (s.length() > 2000) {
                    showInputErrorDialog(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 2000) {
                    showInputErrorDialog(false);
                    // The watcher removes itself before trimming to 2000 so the setText does not
                    // call it again, then restores the cursor at the end.
                    editTextChat.removeTextChangedListener(this);
                    editTextChat.setText(s.toString().substring(0, 2000));
                    editTextChat.setSelection(2000);
                    editTextChat.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit shuts the sync service down.
                stopSync();
            }
        });
    }

    /**
     * Synchronized so concurrent callers cannot shut the service down at the same time.
     */
    private synchronized void stopSync() {
        if (syncCoachChat != null) {
            syncCoachChat.shutdown();
        }
    }

    private void showInputErrorDialog(boolean isRestrictedCharacterError) {
        new AlertDialog.Builder(getActivity())
                .setMessage(isRestrictedCharacterError ? R.string.invalid_characters : R.string.char_limit_coach_chat)
                .setPositiveButton(R.string.ok, CoachChatFragment::dismissDialog)
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private CharSequence filterInvalidChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Following the InputFilter contract, "" rejects the inserted text and null keeps it. The
        // whole source sequence is scanned, so pasting "a{b" drops all three characters and shows
        // the dialog.
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                if ("~^{}[]|".contains(String.valueOf(c))) {
                    showInputErrorDialog(true);
                    return "";
                }
            }
        }
        return null;
    }

    @Override
    public void markAsRead(final DataItem coachMessage) {
        // Needs a bound binder, an attached fragment and a message id. The service fetches the
        // item and the result is marked seen.
        if (syncBinder != null && coachMessage != null && isAdded() && !TextUtils.isEmpty(coachMessage.getId())) {
            syncBinder.getService().fetchItem(coachMessage.getId(), item -> markItemSeen((DataItem) item));
        }
    }

    @Override
    public void toggleStar(final DataItem coachMessage, final AckCallback callback) {
        // The message goes in as a serializable argument, and the callback goes to the dialog to
        // report the star result.
        StarredMessageDialog starredMessageDialog = new StarredMessageDialog();
        starredMessageDialog.setListener(callback);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message_data", coachMessage);
        starredMessageDialog.setArguments(bundle);
        starredMessageDialog.show(getActivity().getSupportFragmentManager(), "STARRED_MESSAGE_DIALOG");
    }
    @Override
    public void retryUnsent(final DataItem message) {
        message.setNotSend(false);
        message.setRetryVisible(true);
        coachChatAdapter.notifyDataSetChanged();
        try {
            ApiClient.getInstance().getCoachService().sendMessage(RequestBodies.toRequestBody(message.getJsonObject())).enqueue(new Callback<CoachDataModel>() {
                @Override
                public void onResponse(@NonNull Call<CoachDataModel> call, @NonNull Response<CoachDataModel> response) {
                    ChatApplication.logEventName("CM_SENT");
                    if (response.body() != null && response.code() == 200) {
                        Logger.log("message sent: ", "yes");
                        message.setRetryVisible(false);
                        message.setId(response.body().getId());
                        message.setTimeStamp(response.body().getTimeStamp());
                        message.setSentAt(response.body().getSentAt());
                        message.resetParsedTime();
                        coachChatAdapter.notifyDataSetChanged();
                    } else {
                        onSendFailed(response, message, false);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CoachDataModel> call, @NonNull Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    if (t instanceof IOException) {
                        bundle.putString("ERROR", "NETWORK ISSUE");
                    } else {
                        bundle.putString("ERROR", "SERVER ISSUE");
                    }
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("CM_SENT_FAIL", bundle));
                    int index = coachData.getData().indexOf(message);
                    if (index < 0 || index >= coachData.getData().size()) {
                        return;
                    }
                    coachData.getData().get(index).setNotSend(true);
                    coachData.getData().get(index).setRetryVisible(false);
                    coachChatAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getLocalizedMessage());
        }
    }
    @Override
    public void onTypingChanged(boolean enabled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                updatePaymentVisibility(enabled);
            }
            );
        }
    }
    @Override
    public void onBillingReady(final Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.initBillingManager(new PurchaseCallback(this, activity, runnable));
                }
            });

        }
    }

    @Override
    public void onLoadRequested() {
        BillingManager.getInstance().connect();
    }
    @Override
    public void showPlansPanel() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                showLoadingAnimation();
            });
        }
    }

    /**
     * Called by PurchaseCallback. A confirmed subscription runs the runnable if the fragment is
     * attached, then ends the billing connection. No subscription only ends the connection. Found
     * purchases are consumed and then handled as subscribed.
     */
    void verifyPurchases(final BaseActivity mActivity, final Runnable runnable, final JSONArray purchases) {

        BillingManager billingManager = BillingManager.withListener(new BillingManager.BillingListener() {

            @Override
            public void onSubscribed() {
                Logger.log("in flavour call", "");
                if (getActivity() != null) {
                    runnable.run();
                    mActivity.getBillingManager().endConnection();
                }
            }

            @Override
            public void onNotSubscribed() {
                mActivity.getBillingManager().endConnection();
            }

            @Override
            public void onPurchasesFound(List purchaseList) {
                // The list is cast to String purchase tokens, and the consume results are ignored.
                for (String sku : (List<String>) purchaseList) {
                    mActivity.getBillingManager().consumePurchase(sku, (billingResult, consumptionToken) -> {
                    });
                }
                onSubscribed();
            }
        });
        billingManager.verifyPurchases(purchases);
    }

    private void loadPurchaseOptions() {
        // Uses BillingManager's payment-mode override when it is set and otherwise the remote
        // config value. This local variant hides the field of the same name. The loader is hidden
        // on each outcome, and plan details open only for a 200 with a body.
        final String remotePlanKey = firebaseRemoteConfig.getString("coach_payment_mode");
        String planKey = TextUtils.isEmpty(BillingManager.getPaymentModeOverride())? remotePlanKey: BillingManager.getPaymentModeOverride();
        final String purchaseOptionsVariant = firebaseRemoteConfig.getString("purchase_options_variant");
        ApiClient.getInstance().getBotApiService().getPurchaseOptions(planKey).enqueue(new Callback<PlanDetailsModel>() {
            @Override
            public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                if (response.code() == 200) {
                    loadingLayout.setVisibility(View.GONE);
                    if (response.body() != null) {
                        hostCallback.showPlanDetails(response.body().getPurchaseOptions(), response.body(), "COACH_CHAT", purchaseOptionsVariant);
                    }

                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                Logger.log(TAG, "onFailure: server error");
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCoachDataLoaded(CoachDataModel response) {
        coachData.getData().addAll(response.getCleanData());

        if (!TextUtils.isEmpty(response.getPreviousUrl())) {
            previousUrl = response.getPreviousUrl();
        }
        if (coachChatAdapter != null) {
            coachChatRecyclerView.setVisibility(View.INVISIBLE);
            view_input_one.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            AppUtils.fadeOut(loadingLayout,500);
            coachChatAdapter.notifyDataSetChanged();
            updateCoachActions();
            recyclerToBottom(100, false);
            coachChatRecyclerView.postDelayed(this::onLoadFinished, 500);
        } else {
            Logger.log("coachChatAdapter", "null");
        }
    }

    @Override
    public void onNoOp() {

    }

    @Override
    public void onCoachAction() {
        ChatApplication.logEventName("COACH_FAQ_SEEN");
        if (AppFlags.isProd){
            AppUtils.showUrlDialog("https://api.coach.example/bootcamp/faq",getChildFragmentManager(),true);
        }else{
            AppUtils.showUrlDialog("https://dev.api.coach.example/bootcamp/faq",getChildFragmentManager(),true);
        }
    }
    /**
     * Posts the payload to a URL built from the button's host type and uri. Only an "open_bot"
     * reply, in any case, opens the chat activity, with its payload wrapped in a CardsItem.
     */
    private void postBackButton(final Map<String, Object> deets, final CardsItem.Buttons item) {
        ApiClient.getInstance().getCoachService().postBack(AppUtils.buildServerUrl(item.getHostType(),item.getUri()), deets).enqueue(new Callback<Cta>() {
            @Override
            public void onResponse(@NonNull Call<Cta> call, @NonNull Response<Cta> response) {
                if (response.code() == 200) {
                    if (response.body() != null && "open_bot".equalsIgnoreCase(response.body().getAction())) {
                        Intent intent = new Intent(getActivity(), WysaChatActivity.class);
                        CardsItem cardsItem = new CardsItem();
                        cardsItem.setPayload(new HashMap<String, Object>(response.body().getPayload()));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cardItem", cardsItem);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Cta> call, @NonNull Throwable t) {
                Logger.log("TAG", "Error: " + t.getMessage());
            }
        });
    }
    /**
     * The value goes to PrivacyAndTermsActivity as the QUERY extra.
     */
    private void openPrivacyTerms(final String url) {
        Intent goToConcern = new Intent(getActivity(), PrivacyAndTermsActivity.class);
        goToConcern.putExtra("QUERY", url);
        startActivity(goToConcern);
    }

    @Override
    public void handleTypingIndicator() {
        if (viewTypingCoach != null) {
            if (viewTypingCoach.getVisibility() == View.VISIBLE) {
                removeCallbacks();
            } else {
                setViewVisibilityDelayed(viewTypingCoach, View.VISIBLE);
            }
            handler.postDelayed(this::hideTyping, 2000);
        }
    }
    /**
     * Skips the insert if the message is already in the list. At the last index of the batch it
     * sets the input from that message and releases isAppending. It always refreshes the action
     * buttons and scrolls.
     */
    private void appendDelayedItem(DataItem coachMessage, int i, CoachDataModel response) {
        if (coachData.getData().contains(coachMessage)) {
            Logger.log("SyncCoachChat", "Blocking insert");
        } else {
            coachData.getData().add(coachMessage);
            coachChatAdapter.notifyItemInserted(coachData.getData().size() - 1);
        }

        if (i >= response.getData().size() - 1) {
            boolean isDisabledCoachSet = !coachMessage.isDisableCoachMessaging() && !BillingManager.isSubscribed();
            view_input_one.setVisibility(isDisabledCoachSet ? View.VISIBLE : View.GONE);
            isAppending = false;
        }

        updateCoachActions();
        recyclerToBottom(10, true);
    }
}

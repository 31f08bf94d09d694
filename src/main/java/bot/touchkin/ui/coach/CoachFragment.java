/*
 * Drives the coach tab: subscribers see a feed of cards from an activity-scoped
 * CoachLandingViewModel, and everyone else sees a plans screen built from the plans API and priced
 * through Play Billing. On view creation, and again on every resume, refreshCoachState checks
 * BillingManager.hasCoachSubscription() and picks one of the two branches; it binds the feed
 * through bindCoachList, or runs fetchPlans, startPurchase, bindBootCampModel and fetchReview in
 * that order. For subscribers a bound SyncCoachChat service reports new messages and reload
 * requests back through the listener methods, and setSyncEnabled turns that binding on and off
 * around chat screens and refreshes. Card and button taps are routed by action strings to
 * activities, dialogs, web views or purchase flows. fetchPlans fills coachPacks, selectedPlan and
 * purchaseVariant, and openPlanPurchase and openPlanDetails read them later; isCoachLoaded keeps
 * fetchPlans from running again once pricing has arrived.
 */
package bot.touchkin.ui.coach;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapters.BootCampAdapter;
import app.adapters.CoachCardAdapter;
import app.adapters.HomeFeedAdapter;

import api.ApiClient;

import base.BaseActivity;
import base.wysa.db.ContentPreference;

import billing.PlayBillingManager;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.services.SyncCoachChat;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.dialogs.CoachInfo;
import bot.touchkin.ui.journey.FullscreenDetails;
import bot.touchkin.ui.journey.ListDetails;
import bot.touchkin.ui.notification_pack.NotificationEnableCheckDialog;
import bot.touchkin.ui.onboarding.SosDialog;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.settings.SettingsScreen;
import bot.touchkin.ui.todo.CheckListActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;

import com.android.billingclient.api.Purchase;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import events.ClosePageEvent;
import events.RefreshEvent;
import events.SessionMemoryEvent;

import inapp.wysa.InAppManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.Instant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens on three sides: SyncCoachChat for sync events, BootCampAdapter for the plans screen
 * shown without a subscription, and CoachCardAdapter for the subscriber feed. The host activity
 * must also implement PlanEventListener, HomeFeedAdapter.CardActionListener and
 * SettingsScreen.ConsentListener, because onAttach casts the context to each of them.
 */
public class CoachFragment extends Fragment
        implements SyncCoachChat.SyncCoachListener, BootCampAdapter.BootCampListener, CoachCardAdapter.CardActions {
    private final String TAG = "CoachFragment";
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout loadingIndicator;
    /**
     * Adapter for the subscriber feed. showCoachState sets it to null when there is no
     * subscription, so the next bindCoachList builds a new one instead of notifying a stale one.
     */
    private CoachCardAdapter plansAdapter;
    /**
     * Adapter for the plans screen. bindBootCampModel creates it and fetchReview's callback fills
     * in the reviews, so it must exist before reviews come back.
     */
    private BootCampAdapter coachAdapter;
    /**
     * Obtained from the activity's ViewModelProvider in loadCoachData, so the same instance
     * outlives this fragment's views. It stays null until a subscriber reaches loadCoachData,
     * which is why most uses check it first.
     */
    private CoachLandingViewModel coachViewModel;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * settingsCallbacks, coachListener and chatCallbacks all refer to the host activity, each cast
     * to a different interface in onAttach.
     */
    private PlanEventListener settingsCallbacks;
    private HomeFeedAdapter.CardActionListener coachListener;
    private SettingsScreen.ConsentListener chatCallbacks;
    private View dragView;
    private View emptyStateView;
    private LinearLayout bottomCoachButton;
    /** Time of the last accepted tap on the coach info icon, used to ignore repeated taps. */
    private long lastSyncClickTime;
    /** Tracks whether views are bound to the current layout instance */
    private boolean viewsBound = false;
    /**
     * CTA plan from the most recent successful fetchPlans response. It is cleared when each fetch
     * starts, so openPlanPurchase never reads a plan from an earlier request while a new one is in
     * flight.
     */
    private PlanDetailsModel selectedPlan;
    /**
     * Coach packs from the same response as selectedPlan. When present, plan screens show this
     * list instead of a single confirmation.
     */
    private ArrayList coachPacks;
    /**
     * Remote-config purchase_options_variant, read again by fetchPlans and loadPurchaseOptions and
     * passed through to showPlanDetails.
     */
    private String purchaseVariant;
    /** Payment mode delivered by a session memory event; overrides remote config and deep link. */
    private String paymentModeOverride;
    /**
     * Set to true by the pricing callback onCached. While it is true, fetchPlans returns at once.
     * A session memory event or a successful timer refresh sets it back to false so plans load
     * again.
     */
    private boolean isCoachLoaded;
    /**
     * Accumulates cleaned items passed to onCoachDataLoaded.
     */
    private CoachDataModel coachData = new CoachDataModel();
    /**
     * Non-null only while a dialog is up. showProgressDialog does nothing when this is set, so
     * dismissProgressDialog must reset it or no dialog could be shown again.
     */
    private ProgressDialog progressDialog;

    /**
     * Stays null until the first setSyncEnabled(true). The unbind branch needs it non-null, so
     * disabling before any bind attempt does nothing.
     */
    private Intent syncIntent = null;
    private SyncCoachChat syncChat;
    /**
     * Starts as true. Together with syncIntent it decides whether setSyncEnabled(false) calls
     * unbindService.
     */
    private boolean syncBound = true;

    /**
     * Set only to 0 in this class, on open_chat and on resume for subscribers, and then passed to
     * the host's badge callback.
     */
    private int unreadCount = 0;
    /**
     * Performance trace that fetchPlans starts and onCached stops, so it measures the time from
     * the plans request until pricing arrives.
     */
    private Trace coachPlanTrace;
    /**
     * Assigned in onCreateView. Every method that reads remote flags depends on the view having
     * been created first.
     */
    private FirebaseRemoteConfig remoteConfig;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in the lifecycle methods.
     */
    public CoachFragment() {
    }

    /**
     * Each cast throws ClassCastException if the host activity lacks that interface, so the
     * fragment cannot attach to any other activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsCallbacks = (PlanEventListener) context;
        coachListener = (HomeFeedAdapter.CardActionListener) context;
        chatCallbacks = (SettingsScreen.ConsentListener) context;
    }

    @Override
    public void onTypingChanged(boolean login) {

    }

    /**
     * The sync service asks for a reload, and this routes it through the full refresh in
     * onTimerFinished.
     */
    @Override
    public void onLoadRequested() {
        onTimerFinished();
    }

    /**
     * Passes the sync count to the view model as its unread count, logs the message counts when
     * the remote flag is on, and may raise the host's badge. coachData is not changed here, so
     * afterCount equals previousCount.
     */
    @Override
    public void onMessagesReceived(CoachDataModel model, int sync_count) {
        if (coachViewModel != null) {
            coachViewModel.applyUnreadCount(sync_count);
        }
        // incomingCount is also used below to find the last incoming item, so a positive
        // sync_count is expected to come with at least one item.
        int incomingCount = model.getData().size();
        int previousCount = coachData.getData().size();

        int afterCount = coachData.getData().size();


        // Analytics are sent only when the remote-config flag debug_coach_events is true. Both the
        // sync count and the read-false count carry sync_count.
        if (remoteConfig.getBoolean("debug_coach_events")) {
            Bundle bundle = new Bundle();
            bundle.putInt("INCOMING_MESSAGE_COUNT", incomingCount);
            bundle.putInt("PREVIOUS_MESSAGE_COUNT", previousCount);
            bundle.putInt("CURRENT_MESSAGE_COUNT", afterCount);
            bundle.putInt("SYNC_MESSAGE_COUNT", sync_count);
            bundle.putInt("READ_FALSE_MESSAGE_COUNT", sync_count);
            ChatApplication.trackEvent(new AnalyticsEvents.Event("CM_APPENDED", bundle));
        }

        // only trigger live feed coach badge when there is something unread
        if (sync_count > 0 && !((DataItem) model.getData().get(incomingCount - 1)).getIsRead()) {
            // Only the last incoming item decides. A batch of three whose third item is read
            // raises no badge, even if the first two are unread.
            settingsCallbacks.onPageChanged(1, sync_count);
        }

    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. For non-subscribers
     * the view model is still null and the event is ignored.
     */
    @Subscribe
    public void onEvent(ClosePageEvent closePageEvent) {
        if (coachViewModel != null) {
            coachViewModel.loadLanding();
        }
    }

    /**
     * Delivered on the main thread. A payload that is not a Map keeps the override from before, so
     * an earlier session value stays in force.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SessionMemoryEvent event) {
        if (event.getData() instanceof Map) {
            paymentModeOverride = ((Map<String, String>) event.getData()).get("coach_payment_mode");
        }
        // When the fragment is not visible only the override is stored. isCoachLoaded is left
        // unchanged, so a later fetch uses the new mode only if plans had not finished loading.
        if (isVisible()) {
            isCoachLoaded = false;
            refreshCoachState();
        }
    }

    /**
     * bindViews has to run first because showCoachState uses emptyStateView, dragView and the
     * bottom button that it looks up.
     */
    private void refreshCoachState() {
        bindViews();
        showCoachState(BillingManager.hasCoachSubscription());
    }

    /**
     * Searches only inside the rootView inflated by onCreateView, so it can be used only after
     * that method has run.
     */
    private View findViewById2(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Clears the shared adapter so that CoachCardAdapter.getInstance in bindCoachList builds
        // one for this new view rather than reusing one bound to an old view.
        CoachCardAdapter.clearInstance();
        SyncCoachChat.isSyncing = false;
        // The isRegistered check matters because onCreateView can run again while the fragment is
        // still registered, and greenrobot EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        remoteConfig = FirebaseRemoteConfig.getInstance();
        rootView = inflater.inflate(bot.wysa.research.R.layout.coach_layer, container, false);
        recyclerView = rootView.findViewById(bot.wysa.research.R.id.plans_recycler);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        Toolbar toolbar = rootView.findViewById(bot.wysa.research.R.id.coach_toolbar_collapse);
        collapsingToolbar =
                (CollapsingToolbarLayout)
                        rootView.findViewById(bot.wysa.research.R.id.coach_collapse_toolbar_layout);
        collapsingToolbar.setCollapsedTitleTextAppearance(bot.wysa.research.R.style.collapsedToolbar);
        AppBarLayout appBarLayout = rootView.findViewById(bot.wysa.research.R.id.app_bar);
        collapsingToolbar.setExpandedTitleTextAppearance(bot.wysa.research.R.style.collapsedToolbar);
        // "Therapist" is the default title. It is replaced when the billing features map has a
        // coach entry, and a null map keeps the default.
        toolbar.setTitle("Therapist");
        // The app bar starts collapsed, so the collapsed title style set above is the one shown
        // first.
        appBarLayout.setExpanded(false);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        Map features = BillingManager.getFeatures();
        if (features != null && features.containsKey("coach")) {
            toolbar.setTitle(((BaseModel) BillingManager.getFeatures().get("coach")).getTitle());
        }

        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        loadingIndicator = rootView.findViewById(bot.wysa.research.R.id.loading_indicator);

        rootView.findViewById(bot.wysa.research.R.id.coach_more_button)
                .setOnClickListener(this::onCoachMoreClicked);
        // Subscribers bind the sync service straight away. onResume later either restarts sync
        // through the stored binder or binds again.
        if (BillingManager.hasCoachSubscription()) {
            setSyncEnabled(true);
        }
        rootView.findViewById(bot.wysa.research.R.id.sos_tv).setOnClickListener(this::onSosClicked);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Sync is unbound before super.onDestroy, while getContext() still returns the host that
        // setSyncEnabled uses to unbind. The EventBus registration made in onCreateView is removed
        // last.
        setSyncEnabled(false);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onSosClicked(View v) {
        showSosDialog(v);
    }

    /**
     * Opens the SOS dialog through the child fragment manager under the tag "sos". The view
     * argument is not used.
     */
    public void showSosDialog(View v) {
        new SosDialog().showDialog(getChildFragmentManager().beginTransaction(), "sos");
    }

    /**
     * Handler for the more button; it forwards true to the host's
     * ConsentListener.onDataSharingChanged.
     */
    private void onCoachMoreClicked(View v) {
        chatCallbacks.onDataSharingChanged(true);
    }

    /**
     * Without a subscription it drops the feed adapter, hides the bottom coach button, starts
     * fetchPlans, shows the empty state and hides the drag view. With a subscription it hands over
     * to loadCoachData.
     */
    private void showCoachState(boolean hasCoach) {
        Logger.log("DEBUG!", "Has coach " + hasCoach);
        if (!hasCoach) {
            plansAdapter = null;
            ((LinearLayout) findViewById2(bot.wysa.research.R.id.bottom_coach_button)).setVisibility(View.GONE);
            fetchPlans();
            emptyStateView.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.GONE);
        } else {
            loadCoachData();
        }
    }

    /**
     * Wraps the single CTA plan as the list to price. Pricing is requested only from
     * onSetupFinished; the other callbacks only log or do nothing.
     */
    private void startPurchase(PlanDetailsModel coachPlan, BootCampModel coaches) {
        List<PlanDetailsModel> skus = new ArrayList<>();
        skus.add(coachPlan);
        // requireNonNull throws if the fragment has lost its activity by the time the plans
        // response arrives. The fetchPlans callback checks getActivity() before calling in.
        final BaseActivity baseActivity = (BaseActivity) Objects.requireNonNull(getActivity());
        baseActivity.initBillingManager(new PlayBillingManager.Callback() {
            @Override
            public void onSuccess(List purchases) {
                Logger.log("", "");
            }

            @Override
            public void onPurchasesJson(JSONArray receipts) {


            }

            @Override
            public void onError(int status) {

            }

            @Override
            public void onSetupFinished() {
                baseActivity.loadPricing(skus, new StringCallback() {

                    @Override
                    public void onError(String message) {
                        // Shortens the error text for analytics: empty becomes "null", and text
                        // longer than ten characters keeps only its first nine. A 15-character
                        // message logs 9 characters, and a 10-character one is logged whole.
                        if (TextUtils.isEmpty(message)) {
                            message = "null";
                        }
                        if (message.length() > 10)
                            message = message.substring(0, 9);

                        ChatApplication.logEvent("BILLING_MANAGER_FAILED", message, "ERROR");

                        // When the remote flag default_price_on_error is true, the billing
                        // connection is closed with no toast. Otherwise the shortened message is
                        // shown to the user.
                        if (remoteConfig.getBoolean("default_price_on_error")) {
                            baseActivity.getBillingManager().endConnection();
                        } else {
                            Toast.makeText(baseActivity, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCached(List products) {
                        // Pricing has arrived, so the loaded flag blocks further fetchPlans calls
                        // and the trace ends. Only the first product prices the plans screen, and
                        // an empty list leaves the loading indicator showing.
                        isCoachLoaded = true;
                        coachPlanTrace.stop();
                        if (products.size() > 0) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> {
                                    bindBootCampModel(coaches, (StringCallback.ProductDetails) products.get(0));
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List productDetails) {
                        // Sends the fresh results through onCached on the UI thread and then
                        // closes the billing connection. Nothing runs if the fragment has
                        // detached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                onCached(productDetails);
                                baseActivity.getBillingManager().endConnection();
                            });
                        }


                    }
                });
            }

            @Override
            public void onCancelled() {
                Toast.makeText(baseActivity, "failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The finally block resets the field on every path, including when dismiss throws because the
     * dialog's window has gone. Either way a later showProgressDialog creates a new dialog.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ignored) {
        } finally {
            progressDialog = null;
        }
    }

    private void showCoachInfo() {

        // elapsedRealtime is a monotonic clock, so changing the wall clock does not affect the
        // 1000 ms debounce. With taps at 5000, 5600 and 6100 ms, the second is ignored because
        // only 600 ms have passed, and the third is accepted because 1100 ms have passed since
        // 5000.
        long now = SystemClock.elapsedRealtime();
        if (now - lastSyncClickTime < 1000) {
            return;
        }
        lastSyncClickTime = now;

        String text = TranslationManager.getTranslation(getContext(), "please_wait", bot.wysa.research.R.string.please_wait);
        showProgressDialog(text);
        ApiClient.getInstance().getCoachService().getCoachWebViews()
                .enqueue(new Callback<ArrayList<CoachWebViewsModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CoachWebViewsModel>> call, Response<ArrayList<CoachWebViewsModel>> response) {
                        // The info popup opens only for a 200 response with a body. The progress
                        // dialog is dismissed on every outcome, failures included.
                        if (response.body() != null && response.code() == 200) {
                            CoachInfo popup = CoachInfo.newInstance(response.body());
                            popup.show(getChildFragmentManager(), "coachInfo");
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<CoachWebViewsModel>> call, Throwable t) {
                        dismissProgressDialog();
                    }
                });
    }

    private void onCoachInfoClicked(View v) {
        showCoachInfo();
    }

    /**
     * Replaces the price placeholders in the subtitle, the pricing tag (only when it is non-empty)
     * and the CTA button hint with the product's price, then shows the plans adapter. fetchReview
     * must run after coachAdapter is assigned, because its callback writes reviews into it.
     */
    private void bindBootCampModel(BootCampModel model, StringCallback.ProductDetails skuData) {
        if (getActivity() != null) {
            model.setSubTitle(PriceFormatter.formatPrice(model.getSubTitle(), skuData));
            if (!TextUtils.isEmpty(model.getPricingButtonTag()))
                model.setPricingButtonTag(PriceFormatter.formatPrice(model.getPricingButtonTag(), skuData));
            String buttonHint = model.getCta().getButtonHint();
            model.getCta().setButtonHint(PriceFormatter.formatPrice(buttonHint, skuData));
            coachAdapter = new BootCampAdapter(model, this);
            recyclerView.setAdapter(coachAdapter);
            fetchReview();
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading indicator while the feed loads. The observer is tied to
     * getViewLifecycleOwner, so it is removed when this view is destroyed, and a recreated view
     * adds a new one.
     */
    private void loadCoachData() {
        loadingIndicator.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        dragView.setVisibility(View.GONE);
        coachViewModel = new ViewModelProvider(getActivity()).get(CoachLandingViewModel.class);
        coachViewModel.loadLanding().observe(getViewLifecycleOwner(), this::bindCoachList);
    }

    /**
     * The card list argument is not read: the adapter takes its data from the view model. The
     * subscription is checked again because the state can change between the request and its
     * result.
     */
    private void bindCoachList(List cards) {
        if (BillingManager.hasCoachSubscription()) {
            recyclerView.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            // An adapter that is already attached is simply notified. Otherwise the shared
            // instance is fetched, given the host's card listener and attached with a new layout
            // manager.
            if (plansAdapter != null && recyclerView.getAdapter() instanceof CoachCardAdapter) {
                plansAdapter.notifyDataSetChanged();
                Logger.log("DEBUG!", "notify adapter");
            } else {
                plansAdapter = CoachCardAdapter.getInstance(coachViewModel, this);
                if (coachListener != null) {
                    plansAdapter.setListener(coachListener);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(plansAdapter);
                Logger.log("DEBUG!", "bind adapter");
            }
        } else {
            Logger.log("DEBUG!", "no coach");
        }
    }

    private void fetchPlans() {
        // Once pricing has arrived, calls return here at once. A session memory event or a
        // successful timer refresh resets the flag.
        if (!isCoachLoaded) {
            coachPlanTrace = FirebasePerformance.getInstance().newTrace("COACH_PLAN_TRACE");
            coachPlanTrace.start();
            loadingIndicator.setVisibility(View.VISIBLE);
            // Payment mode precedence, from lowest to highest: remote config, then a coach deep
            // link, then a session memory override.
            String experiment = remoteConfig.getString("coach_payment_mode");
            if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
                Uri data = getActivity().getIntent().getData();
                String uriHost = data.getHost();
                List<String> params = data.getPathSegments();
                // The first path segment, when present, counts instead of the host. A URI with
                // host "app" and path "coach" is therefore treated as a coach link, and one with
                // host "coach" and no path also qualifies.
                if (params.size() > 0 && params.get(0) != null) uriHost = params.get(0);
                if (uriHost != null && uriHost.equals("coach")) {
                    if (data.getQuery() != null && data.getQuery().contains("coach_payment_mode")) {
                        experiment = data.getQueryParameter("coach_payment_mode");
                    }
                }
            }
            if (paymentModeOverride != null) {
                experiment = paymentModeOverride;
            }
            Logger.log("SessionMemory", "coach_payment_mode is " + experiment);
            String displayType = remoteConfig.getString("coach_screen_display_type");
            purchaseVariant = remoteConfig.getString("purchase_options_variant");
            // Cleared before the request so that a plan tap during the request falls back to
            // fetching purchase options instead of using data from the previous fetch.
            coachPacks = null;
            selectedPlan = null;

            Call<BootCampModel> plansCall = ApiClient.getInstance().getBotApiService().getV2Plans(experiment, displayType, purchaseVariant);
            // When the trial is off, the sleep plans endpoint replaces the default one. A Retrofit
            // call does nothing until it is enqueued, so the first call object is simply dropped.
            if (ChatApplication.isTrialOff()) {
                plansCall = ApiClient.getInstance().getBotApiService().getPlanSleep(experiment, displayType, purchaseVariant);
            }
            plansCall.enqueue(new Callback<BootCampModel>() {
                @Override
                public void onResponse(Call<BootCampModel> call, Response<BootCampModel> response) {
                    if (getActivity() != null) {
                        if (response.body() != null && response.code() == 200) {
                            // startPurchase receives the CTA before selectedPlan is set from the
                            // same object. Both come from one response, so they always refer to
                            // the same plan.
                            if (response.body().getCta() != null) {
                                startPurchase(response.body().getCta(), response.body());
                            }
                            if (response.body().getCoachPacks() != null) {
                                coachPacks = response.body().getCoachPacks();
                            }
                            if (response.body().getCta() != null) {
                                selectedPlan = response.body().getCta();
                            }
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

    private void fetchReview() {
        ApiClient.getInstance().getBotApiService().getReview()
                .enqueue(new Callback<BootCampReview>() {
                    @Override
                    public void onResponse(Call<BootCampReview> call, Response<BootCampReview> response) {
                        if (response.body() != null && response.code() == 200) {
                            // The recycled view pool is emptied before the new reviews are set, so
                            // no holder recycled for the earlier rows is reused for the new ones.
                            recyclerView.getRecycledViewPool().clear();
                            coachAdapter.setData(response.body().getReviews(), response.body().getHeader());
                        }
                    }

                    @Override
                    public void onFailure(Call<BootCampReview> call, Throwable t) {

                    }
                });
    }

    /**
     * A null context counts as enabled, so checkNotificationPrompt shows no dialog when detached.
     */
    private boolean notificationsEnabled(Context context) {
        if (context != null)
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        return true;
    }

    /**
     * Checks only the channel with id "Coach". Below Android O, with a null context, or when that
     * channel does not exist, it returns false.
     */
    private boolean isCoachChannelBlocked(Context context) {
        if ((context != null) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel productAlert = notificationManager.getNotificationChannel("Coach");
            return productAlert != null && productAlert.getImportance() == NotificationManager.IMPORTANCE_NONE;
        }
        return false;
    }

    /**
     * Runs from every onResume, and only for subscribers. Every write here stores true, so once
     * the key exists the checks below run on every resume.
     */
    private void checkNotificationPrompt() {
        if (BillingManager.hasCoachSubscription()) {
            if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)) {
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
            } else if (notificationsEnabled(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isCoachChannelBlocked(getActivity()))
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                } else {
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                }
            }

            // Example on Android O or later with app notifications on but the Coach channel set to
            // NONE: the flag is true, the first check stores true again, and the channel check
            // opens the dialog with "open_app_notification_settings". With app notifications off,
            // "open_app_settings" is shown instead.
            if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG)) {
                boolean notificationsEnabled = notificationsEnabled(getActivity());
                if (notificationsEnabled) {
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                } else {
                    showNotificationDialog("coach", "open_app_settings");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (notificationsEnabled) {
                        if (isCoachChannelBlocked(getActivity())) {
                            showNotificationDialog("coach", "open_app_notification_settings");
                        } else {
                            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, true);
                        }
                    }

                }
            }
        }
    }

    /**
     * Passes the channel as "root" and the settings screen to open as "open_settings".
     * getFragmentManager is the parent manager, and requireNonNull throws if the fragment is not
     * attached.
     */
    private void showNotificationDialog(String channel, String type) {
        NotificationEnableCheckDialog notificationEnableCheck = new NotificationEnableCheckDialog();
        Bundle data = new Bundle();
        data.putString("root", channel);
        data.putString("open_settings", type);
        notificationEnableCheck.setArguments(data);
        notificationEnableCheck.show(Objects.requireNonNull(getFragmentManager()), "Notification_enable_dialog");
    }

    /**
     * Falls back in three steps: packs and a selected plan open the pack list, a selected plan
     * alone opens its details, and with neither the purchase options are fetched from the API.
     */
    private void openPlanPurchase(PlanDetailsModel plan, String title) {
        if (coachPacks != null && selectedPlan != null) {
            settingsCallbacks.showPlanDetails(coachPacks, selectedPlan, "bootcamp_main", purchaseVariant);
        } else if (selectedPlan != null) {
            // coachPacks is null in this branch, so openPlanDetails always ends in
            // showPlanConfirmation here.
            openPlanDetails(selectedPlan, "bootcamp_main", false, true);
        } else {
            loadingIndicator.setVisibility(View.VISIBLE);
            // This request reads the payment mode from remote config only; the deep link and
            // session override used by fetchPlans are not applied. The loading indicator is hidden
            // on a 200 response, on any other code and on failure.
            ApiClient.getInstance().getBotApiService().getPurchaseOptions(remoteConfig.getString("coach_payment_mode")).enqueue(new Callback<PlanDetailsModel>() {
                @Override
                public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                    if (response.code() == 200) {
                        loadingIndicator.setVisibility(View.GONE);
                        if (response.body() != null) {
                            // An empty title becomes "Purchase Coach" before the options and the
                            // plan passed in are handed to the host.
                            if (TextUtils.isEmpty(title)) {
                                response.body().setTitle("Purchase Coach");
                            } else {
                                response.body().setTitle(title);
                            }
                            settingsCallbacks.showPlanDetails(response.body().getPurchaseOptions(), plan, "bootcamp_main", purchaseVariant);
                        }
                    } else {
                        loadingIndicator.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                    Logger.log("CoachFragment", "onFailure: server error");
                    loadingIndicator.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Refreshes purchaseVariant first. With showLoading false the caller keeps the indicator as it
     * is, and this method neither shows nor hides it.
     */
    public void loadPurchaseOptions(boolean showLoading) {
        purchaseVariant = remoteConfig.getString("purchase_options_variant");
        if (showLoading) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        ApiClient.getInstance().getBotApiService().getPurchaseOptions(remoteConfig.getString("coach_payment_mode")).enqueue(new Callback<PlanDetailsModel>() {
            @Override
            public void onResponse(Call<PlanDetailsModel> call, Response<PlanDetailsModel> response) {
                if (response.code() == 200) {
                    if (showLoading) {
                        loadingIndicator.setVisibility(View.GONE);
                    }
                    if (response.body() != null) {
                        // Two or more options open the list with the whole response as the
                        // selected plan. Otherwise the first option goes straight to the
                        // confirmation screen.
                        if (response.body().getPurchaseOptions().size() > 1) {
                            settingsCallbacks.showPlanDetails(response.body().getPurchaseOptions(), response.body(), "COACH_TAB", purchaseVariant);
                        } else {
                            settingsCallbacks.showPlanConfirmation((PlanDetailsModel) response.body().getPurchaseOptions().get(0), "COACH_TAB", false, true);
                        }
                    }
                } else if (showLoading) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PlanDetailsModel> call, Throwable t) {
                Logger.log("CoachFragment", "onFailure: server error");
                if (showLoading) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing while a dialog exists, so overlapping requests share one dialog. The dialog
     * cannot be cancelled, which means dismissProgressDialog has to run on every outcome.
     */
    private void showProgressDialog(String title) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(title);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Sends the receipts to a new BillingManager for verification. The runnable that was passed in
     * runs only from onFlavourUpdated, and only while the fragment still has its activity.
     */
    private void restorePurchases(Runnable runnable, JSONArray receipts) {
        BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
            @Override
            public void onFlavourUpdated() {
                Logger.log("in flavour call", "");
                if (getActivity() != null) {
                    runnable.run();
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.getBillingManager().endConnection();
                }
            }

            @Override
            public void onFlavourUpdateFailed() {
                // A failed update only closes the billing connection, after checking that both the
                // activity and its billing manager exist. The runnable does not run.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                if (baseActivity != null && baseActivity.getBillingManager() != null)
                    baseActivity.getBillingManager().endConnection();
            }

            @Override
            public void onConsumeTokens(List tokens) {
                // Each token is consumed with an empty callback, so the consume results are not
                // checked here.
                for (String token : (List<String>) tokens) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.getBillingManager().consumePurchase(token, ((billingResult, purchaseToken) -> {
                    }));
                    onFlavourUpdated();
                }
            }
        };
        BillingManager billingManager = BillingManager.newInstance(billingListener);
        billingManager.verifyReceipts(receipts);
    }

    /**
     * Posts a home-screen refresh, then refreshes billing. On success it loads the feed and binds
     * sync; a failed update changes nothing on screen.
     */
    public void coachLogin() {
        Logger.log("CoachFragment", "coachLogin: ");
        EventBus.getDefault().post(new RefreshEvent("Refresh HomeScreen Data"));
        BillingManager.newInstance(new BillingManager.BillingListener() {
            @Override
            public void onFlavourUpdated() {
                loadCoachData();
                setSyncEnabled(true);
            }

            @Override
            public void onFlavourUpdateFailed() {

            }

            @Override
            public void onConsumeTokens(List tokens) {
                // Tokens are consumed with an empty callback, and onFlavourUpdated is called for
                // each token in the list.
                for (String token : (List<String>) tokens) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.getBillingManager().consumePurchase(token, ((billingResult, purchaseToken) -> {
                    }));
                    onFlavourUpdated();
                }
            }
        }).refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has just inflated a new layout, so the flag is reset to make bindViews look
        // up views in it again. The refreshCoachState call in onResume then finds them already
        // bound.
        viewsBound = false;
        refreshCoachState();
    }

    /**
     * Binds all view fields by their IDs. Called once per layout inflation.
     */
    private void bindViews() {
        // Repeated calls on the same layout, such as from onResume, return here without looking
        // anything up again.
        if (viewsBound) return;
        bottomCoachButton = (LinearLayout) findViewById2(bot.wysa.research.R.id.bottom_coach_button);
        dragView = findViewById2(bot.wysa.research.R.id.dragView);
        findViewById2(bot.wysa.research.R.id.coach_info_icon).setOnClickListener(this::onCoachInfoClicked);
        emptyStateView = findViewById2(bot.wysa.research.R.id.empty_state_coach);
        viewsBound = true;
    }

    @Override
    public void onItemClicked(CardsItem item) {
        // The click is logged before any action check, so ignored clicks are tracked as well.
        String action = item.getAction();

        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT", item.getElementId());
        bundle.putString("TITLE", item.getTitle());
        bundle.putString("SUBTITLE", item.getSubtitle());
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("COACH_SCREEN_CARD_CLICKED", bundle), true);


        // A flat_large card with no action only records the click. getCardType must be non-null in
        // that case.
        if (TextUtils.isEmpty(action) && item.getCardType().equals("flat_large")) {
            return;
        }
        // Cards without a source are tagged "coach_feed" when they open the plans popup.
        String src = !TextUtils.isEmpty(item.getSource()) ? item.getSource() : "coach_feed";
        // A null action becomes "", which goes to the default branch. An empty-action card of any
        // type other than flat_large therefore opens the coach summary list.
        switch (action == null ? "" : action) {
            case "external_uri":
                AppUtils.openDeepLink(getActivity(), item.getUri());
                break;
            case "open_bot":
                // Resets the static chat-session flag before the chat activity starts.
                ChatFragment.sessionResumed = false;
                Intent botIntent = new Intent(getActivity(), WysaChatActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("cardItem", item);
                botIntent.putExtras(bundle1);
                startActivity(botIntent);

                break;
            case "open_summary":
                Intent summary = new Intent(getActivity(), FullscreenDetails.class);
                startActivity(summary);
                break;
            case "open_coach_plans_popup":
                Intent intent1 = new Intent(getActivity(), ConversionPlans.class);
                intent1.putExtra("source", src);
                intent1.putExtra("SRC_OPEN", "POST_PURCHASE_SCREEN");
                startActivityForResult(intent1, 3432);
                break;
            case "open_purchase_popup":
                AppUtils.showPurchasePopup(getChildFragmentManager().beginTransaction());
                break;
            case "open_purchase_options":
                // Purchase options load only after loadCoachData has created the view model.
                if (coachViewModel != null)
                    loadPurchaseOptions(true);
                break;
            case "show_toast":
                // Uses the first entry of the card's shield list as the plan item whose error text
                // the toast card shows.
                onPlanClicked((PlansModel.Item) item.getShieldList().get(0));
                break;
            case "open_popup":
                InAppManager.getInstance().showPopup(item.getPopup(), getActivity().getSupportFragmentManager());
                break;
            case "open_secure_webview":
                // An empty card URI falls back to "/api/appointment", combined with the card's
                // host by buildDarkModeUrl.
                String uri = !TextUtils.isEmpty(item.getUri()) ? item.getUri() : "/api/appointment";
                String url = AppUtils.buildDarkModeUrl(item.gethost(), uri);
                AppUtils.showWebViewDialog(url, getChildFragmentManager(), item.getTokenType(), true);
                break;
            case "open_webview":
                AppUtils.showUrlDialog(item.getUri(), getChildFragmentManager(), false);
                break;
            case "open_chat":
                // Clears the badge in the host and the view model, and unbinds sync while coach
                // chat is open. The 431 branch of onActivityResult rebinds sync when that result
                // reaches this fragment.
                unreadCount = 0;
                settingsCallbacks.onPageChanged(1, unreadCount);
                if (coachViewModel != null) {
                    coachViewModel.applyUnreadCount(0);
                }
                setSyncEnabled(false);
                ChatApplication.logEventName("COACH_CHAT_SCREEN_OPENED");
                if (getActivity() != null) {
                    getActivity().startActivityForResult(new Intent(getActivity(), CoachChatActivity.class), 431);
                }
                break;
            case "open_external_app":
                openExternalApp(item);
                break;
            case "open_todo":
                startActivity(new Intent(getActivity(), CheckListActivity.class));
                break;
            default:
                // Fetches the shareable summary list and opens it in ListDetails, wrapped in a
                // BaseModel. A non-200 code shows a toast, and a network failure is only logged.
                ApiClient.getInstance().getCoachService().getCoachSummary()
                        .enqueue(new Callback<List<BaseModel.ShareDataModel>>() {
                            @Override
                            public void onResponse(Call<List<BaseModel.ShareDataModel>> call, Response<List<BaseModel.ShareDataModel>> response) {
                                if (response.code() == 200) {
                                    BaseModel baseModel = new BaseModel();
                                    baseModel.setList(response.body());
                                    Intent intent = new Intent(getActivity(), ListDetails.class);
                                    intent.putExtra("data_list", baseModel);
                                    intent.putExtra("type", "list");
                                    intent.putExtra("disable_shareable", false);
                                    startActivity(intent);


                                } else {
                                    Toast.makeText(getActivity(), "server error", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<BaseModel.ShareDataModel>> call, Throwable t) {
                                Logger.log("", "");
                            }
                        });
                break;

        }
    }

    /**
     * Builds a view intent from the card's URI through AppUtils and starts it directly.
     */
    private void openExternalApp(CardsItem item) {
        Intent externalApp = AppUtils.createViewIntent(item.getUri());
        startActivity(externalApp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the landing cards for subscribers whose view model already exists; for everyone
        // else this does nothing.
        if (BillingManager.hasCoachSubscription()) {
            if (coachViewModel != null) {
                coachViewModel.loadLanding();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("CoachFragment", "onResume: Coach fragment");
        if (getContext() != null) {
            ((NavigationActivity) getActivity()).updateFragmentManager(getChildFragmentManager());
            refreshCoachState();
            if (BillingManager.hasCoachSubscription()) {
                unreadCount = 0;
                // syncBinder is cleared only by onServiceDisconnected, so after
                // setSyncEnabled(false) a stored binder is used to restart sync here instead of
                // binding again.
                if (syncBinder != null) {
                    syncBinder.getService().startSync();
                } else {
                    setSyncEnabled(true);
                }
            } else {
                Logger.log("DEBUG!", "visible coach has no coach");
            }
        } else {
            Logger.log("DEBUG!", "visible coach not executed");
        }
        // Runs on every resume, even when the context check above failed.
        checkNotificationPrompt();
    }

    @Override
    public void onPlanClicked(PlansModel.Item item) {
        // Shows the item's error text on the toast card with a 700 ms fade-in. Tapping the card
        // starts the fade-out and hides it.
        View toastCard = rootView.findViewById(bot.wysa.research.R.id.toast_card);
        TextView toastText = toastCard.findViewById(bot.wysa.research.R.id.text);
        toastText.setText(item.getErrorText());
        toastCard.setOnClickListener(v -> showToastCard(toastCard, v));
        AppUtils.fadeIn(toastCard, 700);
        toastCard.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        // The key is written as "source".toUpperCase(), so the bundle key is "SOURCE".
        bundle.putString("source".toUpperCase(), "therapy_shield");
        bundle.putString("ITEM", item.getTitle());
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("TSS_DISABLE_ITEM_CLICKED", bundle), true);
    }

    @Override
    public void onNoOp() {

    }

    @Override
    public void handleTypingIndicator() {
        // Clears the badge in both the view model and the host, but only once the feed view model
        // exists.
        if (coachViewModel != null) {
            coachViewModel.applyUnreadCount(0);
            settingsCallbacks.onPageChanged(1, 0);
        }
    }

    @Override
    public void showPlansPanel() {
        if (getActivity() != null) {
            // The call is posted to the UI thread, so callers on other threads can use it safely.
            // Only the loading indicator changes.
            getActivity().runOnUiThread(this::showLoadingIndicator);
        }
    }

    private void showLoadingIndicator() {
        if (loadingIndicator != null) loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBillingReady(Runnable runnable) {
        if (getActivity() != null) {
            // Billing setup touches the activity and its views, so it is posted to the UI thread.
            getActivity().runOnUiThread(() -> runPurchaseAction(runnable));
        }

    }

    private void runPurchaseAction(Runnable runnable) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            // A cancel re-queries existing purchases, which leads back to onSuccess and
            // restores them. A failure still runs the runnable, so the caller's action always
            // proceeds.
            baseActivity.initBillingManager(new PlayBillingManager.Callback() {
                @Override
                public void onSuccess(List purchases) {
                    // A null or empty purchase list does nothing, and the runnable does not run.
                    // Each purchase becomes a receipt with data, signature, orderId and a pending
                    // flag, and the receipts then go to restorePurchases.
                    if (purchases != null && !purchases.isEmpty()) {
                        try {
                            JSONArray receipts = new JSONArray();
                            for (Purchase purchase : (List<Purchase>) purchases) {
                                JSONObject purchaseJson = new JSONObject();
                                purchaseJson.put("data", purchase.getOriginalJson());
                                purchaseJson.put("signature", purchase.getSignature());
                                purchaseJson.put("orderId", purchase.getOrderId());
                                purchaseJson.put("pending", purchase.getPurchaseState() == Purchase.PurchaseState.PENDING);
                                receipts.put(purchaseJson);
                            }
                            restorePurchases(runnable, receipts);
                        } catch (JSONException e) {
                            Logger.log("EXCEPTION", e.getMessage());
                        }
                    }
                }

                @Override
                public void onPurchasesJson(JSONArray receipts) {
                    Logger.log("in success", "");
                    restorePurchases(runnable, receipts);
                }

                @Override
                public void onError(int status) {

                }

                @Override
                public void onSetupFinished() {
                    // Once setup finishes, existing purchases are queried through the activity's
                    // billing manager, which may be null.
                    PlayBillingManager billingManager = baseActivity.getBillingManager();
                    if (billingManager != null) billingManager.queryPurchases();
                }

                @Override
                public void onCancelled() {
                    runnable.run();
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    if (baseActivity != null && baseActivity.getBillingManager() != null)
                        baseActivity.getBillingManager().endConnection();
                    Logger.log("in failed billing manager call", "");

                }
            });
        }
    }

    /**
     * Helper for showToastCard's delayed callback: sets the view to GONE.
     */
    private static void hideView (View view) {
        view.setVisibility(View.GONE);
    }

    private static void showToastCard(View toastCard, View v) {
        AppUtils.fadeOut(toastCard, 700);
        // The 1000 ms delay outlasts the 700 ms fade-out, so the card disappears only after it has
        // faded. The Handler uses the calling thread's looper, which for a click listener is the
        // main thread.
        new Handler().postDelayed(() -> hideView(toastCard), 1000);
    }


    /**
     * Enabling binds with BIND_AUTO_CREATE and sets syncBound to true. Disabling unbinds only when
     * an intent exists and the flag is set.
     */
    public void setSyncEnabled(boolean enabled) {
        Logger.log("CoachFragment", "syncCoachChat: " + enabled);
        if (enabled) {
            try {
                syncIntent = new Intent(getContext(), SyncCoachChat.class);
                getContext().bindService(syncIntent, syncConnection, Context.BIND_AUTO_CREATE);
                syncBound = true;
            } catch (IllegalStateException ignored) {
            }
        } else if (syncIntent != null && syncBound) {
            try {
                // The flag is cleared before the unbind attempt, so an unbind that throws is
                // logged and not tried again on the next disable.
                syncBound = false;
                if (syncConnection != null) {
                    getContext().unbindService(syncConnection);
                }
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }

        }
    }

    /** Manages the binding to the sync service. */
    private ServiceConnection syncConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // On connect the binder is stored for onResume, the fragment becomes the service
            // listener, and sync starts.
            syncBinder = ((SyncCoachChat.SyncBinder) service);
            syncChat = syncBinder.getService();
            syncChat.setListener(CoachFragment.this);
            syncChat.startSync();
        }

        // Android calls this when the service's process is lost, not after unbindService. The
        // binder is cleared here so that onResume binds again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            syncChat.stopSync();
            syncBinder = null;

        }
    };

    @Override
    public void onCoachDataLoaded(CoachDataModel model) {
        // Adds the cleaned items to the running list with no duplicate check, so each load makes
        // the list longer.
        coachData.getData().addAll(model.getCleanData());
    }

    /** Holds the sync service binder. */
    private SyncCoachChat.SyncBinder syncBinder = null;

    /**
     * Only failed fetches are reported; a success returns without logging anything.
     */
    private static void logInAppFetchResult(Bundle params, boolean isSuccessful) {
        if (isSuccessful) {
            return;
        }

        ChatApplication.trackEvent(new AnalyticsEvents.Event("IN_APP_FETCH_FAILED", params));
    }

    @Override
    public void onButtonClicked(CardsItem cardsItem, CardsItem.Buttons button) {
        // The click is tracked before the action switch, so unknown actions are counted as well.
        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT", button.getElementId());
        bundle.putString("TITLE", button.getTitle());
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("COACH_SCREEN_CARD_BUTTON_CLICKED", bundle), true);

        String src = !TextUtils.isEmpty(cardsItem.getSource()) ? cardsItem.getSource() : "coach_feed";
        // Unlike onItemClicked, the action is switched on directly, and switching on a null String
        // throws NullPointerException, so the button action must be set.
        switch (button.getButtonAction()) {
            case "open_coach_plans_popup":
                Intent intent = new Intent(getActivity(), ConversionPlans.class);
                intent.putExtra("source", src);
                intent.putExtra("SRC_OPEN", "POST_PURCHASE_SCREEN");
                startActivityForResult(intent, 3432);
                break;
            case "open_purchase_popup":
                AppUtils.showPurchasePopup(getChildFragmentManager().beginTransaction());
                break;
            case "open_webview":
                String url = button.getData().getUrl();
                String urlType = button.getData().getType();
                // The button's path is appended to a fixed base prefix, and its data type is
                // passed as the URL type.
                AppUtils.showWebViewDialog("https://service.example" + url, getChildFragmentManager(), urlType, true);
                break;
            case "postback":
                // The observer is tied to the fragment's own lifecycle, not the view's. The Cta it
                // receives goes to handleCtaAction.
                coachViewModel.onButtonClick(button).observe(this, cta -> handleCtaAction((Cta) cta));
                break;
            case "book_session":
                Intent i2 = new Intent(getActivity(), BookSessionActivity.class);
                i2.putExtra("source", "coach_feed");
                // Request code 653 makes onActivityResult refetch in-app data when booking
                // returns.
                startActivityForResult(i2, 653);
                break;
            case "set_reminder":
                Uri uri = Uri.parse(button.getData().getUrl());
                try {
                    // Reads beginTime and endTime from the button URL as ISO instants, plus an
                    // optional title. The calendars only turn the instants into epoch milliseconds
                    // for the insert intent.
                    Date startDate = Instant.parse(uri.getQueryParameter("beginTime")).toDate();
                    Calendar beginTime = Calendar.getInstance();
                    Calendar endTime = Calendar.getInstance();
                    // Set Start Date
                    beginTime.setTime(startDate);
                    endTime.setTime(Instant.parse(uri.getQueryParameter("endTime")).toDate());
                    Intent reminderIntent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                            .putExtra(CalendarContract.Events.TITLE, uri.getQueryParameter("title"));
                    getContext().startActivity(reminderIntent);
                } catch (Exception ex) {
                    Logger.log("EXCEPTION", ex.getMessage());
                }

                break;
            case "open_purchase_options":
                if (coachViewModel != null)
                    loadPurchaseOptions(true);
                break;
            default:
                break;
        }
    }

    private void handleCtaAction(Cta cta) {
        // Only "book_session" is handled, and every other action is ignored. plansAdapter is
        // expected to exist because postback buttons come from the subscriber feed.
        switch (cta.getAction()) {
            case "book_session":
                ChatApplication.logEventName("COACH_FEED_CTA_CLICKED");
                RefreshEvent refreshEvent = new RefreshEvent("Refresh HomeScreen Data");
                EventBus.getDefault().post(refreshEvent);
                Toast.makeText(getActivity(), "Your subscription is active", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), BookSessionActivity.class);
                intent.putExtra("source", "postback");
                startActivityForResult(intent, 653);
                plansAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onPlanSelected(PlanDetailsModel plan, String source, boolean v2, boolean showDetails) {
        // The source, v2 and showDetails arguments are ignored; only the plan and its title are
        // passed on.
        openPlanPurchase(plan, plan.getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 431 follows coach chat and rebinds sync. 653 follows booking and refetches in-app
        // content, logging failures.
        if (requestCode == 431) {
            setSyncEnabled(true);
        }
        if (requestCode == 653) {
            InAppManager.getInstance().fetch((bundle, success) -> logInAppFetchResult((Bundle) bundle, success));
        }
    }

    public void showBottomButton(boolean readyToDelete, boolean animate) {
        // Does nothing before bindViews has run. The method only ever shows the button, and
        // passing false is a no-op.
        if(bottomCoachButton == null) return;
        if (readyToDelete) {
            // The fade-in plays only when the button becomes visible and animate is true, over 750
            // ms with deceleration.
            if (bottomCoachButton.getVisibility() != View.VISIBLE) {
                bottomCoachButton.setVisibility(View.VISIBLE);
                if (animate) {
                    YoYo.with(Techniques.FadeIn)
                            .duration(750)
                            .interpolate(new DecelerateInterpolator())
                            .playOn(bottomCoachButton);

                }
            }
        }
    }

    /**
     * Coach packs, when loaded, open the list screen; otherwise the single plan opens the
     * confirmation screen with the flags as given.
     */
    public void openPlanDetails(PlanDetailsModel plan, String source, boolean v2, boolean showDetails) {
        if (coachPacks != null) {
            settingsCallbacks.showPlanDetails(coachPacks, plan, source, purchaseVariant);
        } else {
            settingsCallbacks.showPlanConfirmation(plan, source, v2, showDetails);
        }
    }

    @Override
    public void onTimerFinished() {
        Logger.log("DEBUG!", "refresh screen");
        // Full refresh: unbind sync, clear the cards, and remove the landing observers owned by
        // this fragment. The loading indicator stays visible until later data binds.
        setSyncEnabled(false);
        coachViewModel.clearLandingCards();
        coachViewModel.loadLanding().removeObservers(this);
        loadingIndicator.setVisibility(View.VISIBLE);
        // On a successful refresh the plans gate is reset, the fragment is marked visible, the
        // badge is cleared and a home refresh is posted; a failed refresh does nothing.
        final BillingManager billingManager = BillingManager.newInstance(new BillingManager.BillingListener() {
            @Override
            public void onFlavourUpdated() {
                Logger.log("DEBUG!", "refresh screen update flavour");
                isCoachLoaded = false;
                setUserVisibleHint(true);
                settingsCallbacks.onPageChanged(1, 0);
                RefreshEvent refreshEvent = new RefreshEvent("Refresh HomeScreen Data");
                EventBus.getDefault().post(refreshEvent);
                Logger.log("DEBUG!", "finish");
            }

            @Override
            public void onFlavourUpdateFailed() {

            }

            @Override
            public void onConsumeTokens(List validPurchaseTokens) {
                // Unlike the other listeners, this one consumes every token first and then calls
                // onFlavourUpdated once after the loop, even when the list is empty.
                for (String token : (List<String>) validPurchaseTokens) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.getBillingManager().consumePurchase(token, ((billingResult, purchaseToken) -> {
                    }));
                }
                onFlavourUpdated();
            }
        });
        billingManager.refresh();
    }

    @Override
    public void onCoachAction() {
        ChatApplication.logEventName("COACH_FAQ_SEEN");
        String url;
        // Both FAQ URLs use the bot host; the sleep variant adds app=sleep when the trial is off.
        // The dialog is opened with true as its flag.
        if (ChatApplication.isTrialOff()) {
            url = AppUtils.getBotHost() + "/bootcamp/faq?app=sleep";
        } else {
            url = AppUtils.getBotHost() + "/bootcamp/faq";
        }
        AppUtils.showUrlDialog(url, getChildFragmentManager(), true);
    }
}
